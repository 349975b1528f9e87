package no.evralia.cardboard.boat

import android.content.Context

/**
 * Remembers the boat id the user entered last, to prefill the next boat field.
 */
class BoatStore(context: Context) {

    private val prefs = context.getSharedPreferences("BoatStore.xml", Context.MODE_PRIVATE)

    fun getLastUsedBoat(): String? = prefs.getString(KEY_LAST_USED_BOAT, null)

    fun setLastUsedBoat(boatId: String?) {
        prefs.edit().putString(KEY_LAST_USED_BOAT, boatId).apply()
    }

    companion object {
        private const val KEY_LAST_USED_BOAT = "KEY_LAST_USED_BOAT"
    }
}

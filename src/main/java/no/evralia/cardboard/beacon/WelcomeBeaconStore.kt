package no.evralia.cardboard.beacon

import android.content.Context
import androidx.core.content.edit

/** Whether the user has closed the beacon welcome box on the purchase screen. */
class WelcomeBeaconStore(private val context: Context) {
    private val preferences by lazy { context.getSharedPreferences("WelcomeBeaconStore", Context.MODE_PRIVATE) }

    fun hasClosedWelcomeMessage(): Boolean = preferences.getBoolean(KEY_CLOSED, false)

    fun setHasClosedWelcomeMessage(hasClosedWelcomeMessage: Boolean) = preferences.edit { putBoolean(KEY_CLOSED, hasClosedWelcomeMessage) }

    private companion object {
        const val KEY_CLOSED = "KEY_HAS_CLOSED_WELCOME_MESSAGE"
    }
}

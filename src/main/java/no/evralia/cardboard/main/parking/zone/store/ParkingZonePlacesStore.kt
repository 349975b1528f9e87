/*
 * Persists parking-zone place data in the private SharedPreferences file "ParkingZonePlacesStore".
 * It holds three entries: a place list stored as Gson JSON, one chosen place, and a flag for
 * whether the user has ever collapsed a dropdown. Writes go through the KTX edit block, which
 * applies asynchronously by default.
 */
package no.evralia.cardboard.main.parking.zone.store

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ParkingZonePlacesStore(context: Context) {

    private val gson: Gson by lazy { Gson() }
    private val sharedPrefs: SharedPreferences =
        context.getSharedPreferences("ParkingZonePlacesStore", Context.MODE_PRIVATE)

    fun saveParkingZonePlaces(places: List<String?>) {
        val json = gson.toJson(places)
        sharedPrefs.edit {
            putString(KEY_PLACES, json)
        }
    }

    /**
     * Returns null when nothing was saved, since Gson returns null for a null JSON string.
     */
    fun getParkingZonePlaces(): List<String>? {
        val json = sharedPrefs.getString(KEY_PLACES, null)
        return gson.fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    fun saveParkingZonePlace(place: String) {
        sharedPrefs.edit {
            putString(KEY_SAVED_PLACE, place)
        }
    }

    fun getSavedParkingZonePlace(): String? {
        return sharedPrefs.getString(KEY_SAVED_PLACE, null)
    }

    /**
     * One-way: nothing in this class sets the flag back to true.
     */
    fun saveUserHasCollapsedDropdown() {
        sharedPrefs.edit {
            // The stored value is inverted: false means the user has collapsed the dropdown, and
            // the getter defaults to true before any save.
            putBoolean(KEY_USER_HAS_NEVER_COLLAPSED_DROPDOWN, false)
        }
    }

    fun userHasNeverCollapsedDropdown(): Boolean {
        return sharedPrefs.getBoolean(KEY_USER_HAS_NEVER_COLLAPSED_DROPDOWN, true)
    }

    companion object {
        private const val KEY_PLACES = "KEY_PLACES"
        private const val KEY_SAVED_PLACE = "KEY_SAVED_PLACE"
        private const val KEY_USER_HAS_NEVER_COLLAPSED_DROPDOWN = "KEY_USER_HAS_NEVER_COLLAPSED_DROPDOWN"
    }
}

/*
 * Keeps two booleans in a private SharedPreferences file, each with its own getter and setter.
 * Both default to false, so scanning stays off until the user turns it on. Writes go through the
 * KTX edit helper, which applies them asynchronously.
 */
package no.evralia.cardboard.beacon.settings

import android.content.Context
import androidx.core.content.edit

/** The user's parking-assistant choices: when the app may scan for parking beacons. */
class ParkingAssistantSettingsStore(private val context: Context) {
    /**
     * Opened lazily, so constructing the store touches no preferences until a value is read or
     * written.
     */
    private val preferences by lazy { context.getSharedPreferences("ParkingAssistantSettingsStore", Context.MODE_PRIVATE) }

    fun shouldAlwaysScanInBackground(): Boolean = preferences.getBoolean(KEY_BACKGROUND, false)

    fun setAlwaysScanInBackground(enabled: Boolean) = preferences.edit { putBoolean(KEY_BACKGROUND, enabled) }

    fun shouldScanWithAppInForeground(): Boolean = preferences.getBoolean(KEY_FOREGROUND, false)

    fun setScanWithAppInForeground(enabled: Boolean) = preferences.edit { putBoolean(KEY_FOREGROUND, enabled) }

    private companion object {
        const val KEY_BACKGROUND = "KEY_ALWAYS_SCAN_IN_BACKGROUND"
        const val KEY_FOREGROUND = "KEY_SCAN_WITH_APP_IN_FOREGROUND"
    }
}

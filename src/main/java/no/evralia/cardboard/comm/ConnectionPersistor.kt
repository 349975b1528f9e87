package no.evralia.cardboard.comm

import android.content.Context

/**
 * Base URL of the main backend, kept in SharedPreferences. Switching to the demo backend (or to a stand-in
 * server for tests) writes it with updateBaseUrl.
 */
class ConnectionPersistor(context: Context) {
    private val sharedPrefs = context.getSharedPreferences("ConnectionPersistor", Context.MODE_PRIVATE)

    fun getBaseUrl(): String = sharedPrefs.getString(KEY_BASE_URL, null) ?: DEFAULT_BASE_URL

    fun updateBaseUrl(baseUrl: String) {
        sharedPrefs.edit().putString(KEY_BASE_URL, baseUrl).commit()
    }

    companion object {
        private const val DEFAULT_BASE_URL = "https://app.example"
        private const val KEY_BASE_URL = "KEY_BASE_URL"
    }
}

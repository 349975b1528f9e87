package no.evralia.cardboard.firebaseanalytics

import android.content.Context

/**
 * Remembers when an analytics session (e.g. browsing parking facilities) started, across
 * configuration changes and process restarts.
 */
class AnalyticsTimestampStore(context: Context) {
    private val prefs = context.getSharedPreferences("AnalyticsTimestampStore.xml", Context.MODE_PRIVATE)

    /**
     * Epoch milliseconds of the last setSessionStartedNow, or 0 when none is stored.
     */
    val sessionStartedTimestamp: Long
        get() = prefs.getLong(KEY_SESSION_STARTED, 0L)

    fun setSessionStartedNow() {
        prefs.edit().putLong(KEY_SESSION_STARTED, System.currentTimeMillis()).apply()
    }

    fun clear() {
        prefs.edit().remove(KEY_SESSION_STARTED).apply()
    }

    private companion object {
        const val KEY_SESSION_STARTED = "KEY_SESSION_STARTED"
    }
}

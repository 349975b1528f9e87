package no.evralia.cardboard.main.parkingfacility.store

import android.content.Context
import androidx.core.content.edit

/** Remembers when a data set was last fetched, to limit how often it is refetched. */
class UpdateFrequencyStore(context: Context) {
    private val preferences = context.getSharedPreferences("UpdateFrequencyStore", Context.MODE_PRIVATE)

    /** Millis of the last successful update, 0 when never. */
    fun getLastUpdateTimestamp(key: String): Long = preferences.getLong(key, 0L)

    fun setUpdateTime(key: String, millis: Long) = preferences.edit { putLong(key, millis) }
}

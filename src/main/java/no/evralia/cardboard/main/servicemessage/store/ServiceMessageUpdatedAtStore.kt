/*
 * Keeps one timestamp in its own SharedPreferences file under a fixed key.
 */
package no.evralia.cardboard.main.servicemessage.store

import android.content.Context
import androidx.core.content.edit

/** Time (millis) of the last successful service-message fetch; 0 when never. */
class ServiceMessageUpdatedAtStore(context: Context) {
    private val preferences = context.getSharedPreferences("ServiceMessageUpdatedAtStore", Context.MODE_PRIVATE)

    fun getUpdatedAt(): Long = preferences.getLong(KEY_UPDATED_AT, 0L)

    /**
     * edit from core-ktx applies asynchronously by default, yet a following getUpdatedAt already
     * sees the new value in memory.
     */
    fun setUpdatedAt(updatedAt: Long) = preferences.edit { putLong(KEY_UPDATED_AT, updatedAt) }

    private companion object {
        const val KEY_UPDATED_AT = "KEY_UPDATED_AT"
    }
}

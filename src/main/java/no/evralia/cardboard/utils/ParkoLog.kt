package no.evralia.cardboard.utils

import android.util.Log

/**
 * Debug logging under one tag, so the app's own lines can be filtered from logcat.
 */
class ParkoLog {
    fun d(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    private companion object {
        const val TAG = "Parko"
    }
}

package no.evralia.cardboard.utils

import android.content.Context
import java.util.Locale

object TimeHelper {
    /**
     * Formats a duration in seconds as H:mm:ss, e.g. 3725 gives "1:02:05". Null counts as 0.
     */
    @JvmStatic
    fun getTimePassed(seconds: Long?, context: Context): String {
        val total = (seconds ?: 0L).coerceAtLeast(0L)
        return String.format(Locale.getDefault(), "%d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60)
    }

    /**
     * Milliseconds left until the next whole second, e.g. 1234 gives 766.
     */
    @JvmStatic
    fun millisecondToNextSecond(currentTimeMillis: Long): Long = 1000L - currentTimeMillis % 1000L
}

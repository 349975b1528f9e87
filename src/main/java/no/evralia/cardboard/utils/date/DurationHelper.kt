/*
 * Checks whether a Date lies exactly at the start of a day, down to the millisecond, in the
 * device's default time zone.
 */
package no.evralia.cardboard.utils.date

import java.util.Calendar
import java.util.Date

object DurationHelper {
    /**
     * True when the local time of day is exactly 00:00:00.000.
     */
    @JvmStatic
    fun isMidnight(date: Date): Boolean {
        val calendar = Calendar.getInstance().apply { time = date }
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 &&
                calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0
    }
}

package no.evralia.cardboard.utils.date

import java.util.Calendar
import java.util.Date
import kotlin.time.Duration

fun Date.hasPassed(): Boolean = time <= System.currentTimeMillis()

fun Date.hasNotPassed(): Boolean = !hasPassed()

/**
 * The moment the given duration before now.
 */
fun ago(duration: Duration): Date = Date(System.currentTimeMillis() - duration.inWholeMilliseconds)

/**
 * A card is valid through its expiry month, so it expires at the first moment of the next month.
 */
fun Date.getCreditCardExpiredDate(): Long {
    val calendar = Calendar.getInstance().apply {
        time = this@getCreditCardExpiredDate
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.MONTH, 1)
    }
    return calendar.timeInMillis
}

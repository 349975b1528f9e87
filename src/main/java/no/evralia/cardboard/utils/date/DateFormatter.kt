package no.evralia.cardboard.utils.date

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Display formats for dates in the device locale.
 */
object DateFormatter {

    /**
     * "dd.MM HH:mm", or "dd.MM.yyyy HH:mm" when includeYear is set or the date is not in the
     * current year.
     */
    fun getFormattedDateTime(millis: Long, includeYear: Boolean = false): String {
        val pattern = if (includeYear || !isThisYear(millis)) "dd.MM.yyyy HH:mm" else "dd.MM HH:mm"
        return format(Date(millis), pattern)
    }

    fun getFormattedDateTime(date: Date): String = getFormattedDateTime(date.time)

    fun getFormattedDateText(date: Date): String = format(date, "dd.MM.yyyy")

    fun getFormattedDate(millis: Long): String = format(Date(millis), "dd.MM.yyyy")

    /**
     * Month name for list headers, e.g. "March" (the header adds the year when needed). Null gives "".
     */
    fun getMonth(date: Date?): String {
        if (date == null) return ""
        return format(date, "LLLL").replaceFirstChar { it.titlecase(Locale.getDefault()) }
    }

    /**
     * Card expiry as "MM/yy", e.g. "05/27"; null when there is no date.
     */
    fun toPaymentExpiryDisplayFormat(date: Date?): String? = date?.let { format(it, "MM/yy") }

    private fun format(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    private fun isThisYear(millis: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    }
}

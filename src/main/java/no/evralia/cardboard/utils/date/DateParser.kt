package no.evralia.cardboard.utils.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parses the server's date strings. Null, blank or unparseable input gives null.
 */
object DateParser {
    private const val DATE_FORMAT = "yyyy-MM-dd"
    const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    private const val ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    @JvmStatic
    fun parseDate(value: String?): Date? = parse(value, DATE_FORMAT)

    /**
     * Accepts "yyyy-MM-dd HH:mm:ss" and the ISO form with a 'T' separator.
     */
    @JvmStatic
    fun parseDateTime(value: String?): Date? = parse(value, DATE_TIME_FORMAT) ?: parse(value, ISO_DATE_TIME_FORMAT)

    private fun parse(value: String?, pattern: String): Date? {
        if (value.isNullOrBlank()) return null
        return try {
            SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim())
        } catch (e: ParseException) {
            null
        }
    }
}

/*
 * Formats a money amount, given in cents or as a Double, as text for one locale. The digits come
 * from a DecimalFormat built from the locale's symbols and the currency's default fraction digits.
 * An all-zero fraction can be stripped depending on the mode. The locale's currency symbol is then
 * attached with a space: on the right for the Finnish locale and on the left for any other.
 */
package no.evralia.cardboard.main.parking.start.price

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import no.evralia.cardboard.utils.BuildConfigLocaleUtil

/**
 * Currency.getInstance throws IllegalArgumentException for a locale whose country has no ISO
 * currency, so the locale needs a supported country.
 */
class CurrencyFormatter(private val locale: Locale = BuildConfigLocaleUtil.currentLocale()) {

    /**
     * Supplies the decimal separator and currency symbol used by every formatting step below.
     */
    private val currencyFormat: DecimalFormatSymbols = DecimalFormatSymbols(locale)

    fun formatCents(cents: Int, mode: CurrencyDecimalMode): String {
        // The divisor is a fixed 100, so 12345 cents becomes 123.45 before formatting.
        return format(cents.toDouble().div(100), mode)
    }

    fun format(value: Double, mode: CurrencyDecimalMode): String {
        val formattedDouble = getFormattedDouble(mode, value)
        return if (isCurrencyOnRight()) {
            "$formattedDouble ${getCurrencySymbol()}"
        } else {
            "${getCurrencySymbol()} $formattedDouble"
        }
    }

    private fun isCurrencyOnRight(): Boolean {
        // Only exact equality with the Finnish locale puts the symbol after the number, so "12,50
        // €" there, and "€ 12,50" style elsewhere.
        return if (locale == BuildConfigLocaleUtil.finnishLocale()) true else false
    }

    private fun getFormattedDouble(mode: CurrencyDecimalMode, value: Double): String {
        var formattedDouble = getDecimalFormat(mode).format(value)
        if (mode == CurrencyDecimalMode.IF_NEEDED) {
            // With 2 fraction digits and ',' as separator, "12,00" becomes "12" while "12,50"
            // stays as it is.
            formattedDouble = removeZeroDecimals(formattedDouble)
        }
        // Guard so an empty pattern result still prints a digit.
        if (formattedDouble.isEmpty()) {
            formattedDouble = "0"
        }
        // The "##" integer part has no mandatory digit, so 0.5 can format as ",50"; this turns it
        // into "0,50".
        if (formattedDouble.startsWith(currencyFormat.decimalSeparator.toString())) {
            formattedDouble = "0$formattedDouble"
        }
        return formattedDouble
    }

    private fun getDecimalFormat(mode: CurrencyDecimalMode): NumberFormat {
        val format = getPreciseCurrencyFractionFormat()
        return when (mode) {
            CurrencyDecimalMode.NONE -> {
                // No fraction digits; DecimalFormat rounds HALF_EVEN by default, so 12.5 gives
                // "12" and 13.5 gives "14".
                DecimalFormat("##", currencyFormat)
            }
            CurrencyDecimalMode.IF_NEEDED, CurrencyDecimalMode.PRECISE -> {
                // With 2 fraction digits the pattern is "##.00", which always prints exactly two
                // decimals. Neither pattern has grouping separators.
                DecimalFormat("##.$format", currencyFormat)
            }
        }
    }

    private fun getPreciseCurrencyFractionFormat(): String {
        val format = StringBuilder()
        for (i in 0 until getCurrencyFraction()) {
            format.append("0")
        }
        return format.toString()
    }

    private fun getCurrencyFraction(): Int {
        // For example 2 for euro or krone. The Java API gives -1 for pseudo-currencies, in which
        // case the loops add no zeros.
        return Currency.getInstance(locale).defaultFractionDigits
    }

    private fun getCurrencySymbol(): String {
        // The symbol comes from the locale's DecimalFormatSymbols, not from the Currency instance.
        return currencyFormat.currencySymbol
    }

    private fun removeZeroDecimals(formattedDouble: String): String {
        val targetZeroDecimals = StringBuilder()
        targetZeroDecimals.append(currencyFormat.decimalSeparator)
        for (i in 0 until getCurrencyFraction()) {
            targetZeroDecimals.append("0")
        }
        val target = targetZeroDecimals.toString()
        return formattedDouble.replace(target, "")
    }
}

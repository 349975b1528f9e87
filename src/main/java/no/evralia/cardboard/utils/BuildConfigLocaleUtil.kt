package no.evralia.cardboard.utils

import java.util.Locale

/**
 * Locales of the build's market. The Lund build is Swedish, so prices are in SEK.
 */
object BuildConfigLocaleUtil {
    @JvmStatic
    fun currentLocale(): Locale = Locale("sv", "SE")

    @JvmStatic
    fun finnishLocale(): Locale = Locale("fi", "FI")
}

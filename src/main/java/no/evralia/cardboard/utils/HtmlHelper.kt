/*
 * Parses HTML text into a Spanned, choosing the API call by Android version.
 */
package no.evralia.cardboard.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlHelper {
    @JvmStatic
    fun fromHtml(html: String?): Spanned {
        // Null input is parsed as empty text rather than failing.
        val source = html ?: ""
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
    }
}

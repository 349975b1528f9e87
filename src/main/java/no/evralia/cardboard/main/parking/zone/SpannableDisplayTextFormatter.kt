/*
 * Builds two-tone Spannable labels for zone and charging-connector text. Each method joins its
 * parts into one SpannableString. It then colours the leading part black and the rest gray with
 * exclusive-exclusive spans, so text inserted at a span's edges is not covered. The linebreak and
 * single-text variants also set a sans-serif-medium typeface on the black part.
 */
package no.evralia.cardboard.main.parking.zone

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan

import androidx.core.content.ContextCompat

import no.evralia.parko.lund.R

object SpannableDisplayTextFormatter {

    @JvmStatic
    fun getZoneTextSpannableWithComma(context: Context, zoneDescription: String?, zoneId: String?): Spannable {
        val desc = zoneDescription.orEmpty()
        val id = zoneId.orEmpty()
        // The separator appears only when both parts are present. Desc "Sentrum" with id "1234"
        // gives "Sentrum, 1234"; an empty desc gives just "1234", which is all gray.
        val separator = if (desc.isNotEmpty() && id.isNotEmpty()) ", " else ""
        val finalString = SpannableString("$desc$separator$id")
        // The black part includes the separating comma, but never runs past the text
        val boldEnd = minOf(if (desc.isEmpty()) 0 else desc.length + 1, finalString.length)
        val normalEnd = finalString.length
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, boldEnd, SPAN_EXCLUSIVE_EXCLUSIVE)
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_text_on_white_background)), boldEnd, normalEnd, SPAN_EXCLUSIVE_EXCLUSIVE)
        return finalString
    }

    @JvmStatic
    fun getZoneTextSpannableWithLinebreak(context: Context, zoneDescription: String?, zoneId: String?): Spannable {
        val desc = zoneDescription.orEmpty()
        val id = zoneId.orEmpty()
        val separator = if (desc.isNotEmpty() && id.isNotEmpty()) "\n" else ""
        val finalString = SpannableString("$desc$separator$id")
        // Only the description gets the medium typeface; the newline and id stay in the regular
        // face.
        val typefaceRange = desc.length
        finalString.setSpan(TypefaceSpan("sans-serif-medium"), 0, typefaceRange, SPAN_EXCLUSIVE_EXCLUSIVE)
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, desc.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // With an empty description the whole string is gray; with an empty id the gray span has
        // zero length.
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_text_on_white_background)), desc.length, finalString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return finalString
    }

    @JvmStatic
    fun getZoneTextSpannable(context: Context, blackText: String): Spannable {
        val finalString = SpannableString(blackText)
        finalString.setSpan(TypefaceSpan("sans-serif-medium"), 0, finalString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, finalString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return finalString
    }

    @JvmStatic
    fun getChargingConnectorTextSpannable(context: Context, blackText: String, whiteText: String?): Spannable {
        val white = whiteText.orEmpty()
        // A null whiteText becomes empty, so the result still ends with ", ", as in "Type 2, ".
        val finalString = SpannableString("$blackText, $white")
        // The +1 makes the comma black along with blackText.
        val boldEnd = blackText.length + 1
        val normalEnd = finalString.length
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, boldEnd, SPAN_EXCLUSIVE_EXCLUSIVE)
        finalString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_text_on_white_background)), boldEnd, normalEnd, SPAN_EXCLUSIVE_EXCLUSIVE)
        return finalString
    }
}

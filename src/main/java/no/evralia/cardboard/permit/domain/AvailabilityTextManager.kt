/*
 * Builds the colored availability line shown for a product from its Availability. The public entry
 * picks one of three texts in a fixed order: the stock count when in stock, waitlist text when
 * WaitlistService reports the waitlist enabled and available, and sold-out text otherwise. Each
 * piece is a SpannableString whose color span covers the whole string. Waitlist pieces are joined
 * with TextUtils.concat so each keeps its own color.
 */
package no.evralia.cardboard.permit.domain

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import no.evralia.cardboard.login.services.client.WaitlistService
import no.evralia.cardboard.waitlist.domain.Waitlist
import no.evralia.parko.lund.R

object AvailabilityTextManager {
    /**
     * Order matters: an in-stock product never shows waitlist text, even if it has a waitlist.
     * Null availability gives null.
     */
    fun getAvailabilityString(context: Context, availability: Availability?): CharSequence? {
        return if (availability == null) {
            null
        } else if (availability.inStock) {
            getTextForItemsInStock(availability, context)
        } else if (WaitlistService.waitlistIsEnabledAndAvailable(context, availability)) {
            getTextForWaitlistAvailable(availability.waitlist, context)
        } else {
            getSoldOutText(context)
        }
    }

    private fun getSoldOutText(context: Context): CharSequence {
        val soldOutText = SpannableString(context.getString(R.string.product_purchase_sold_out))
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge
        // of the span.
        soldOutText.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.product_purchase_sold_out)
            ), 0, soldOutText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return soldOutText
    }

    /**
     * Both branches start with the sold-out label and append " - " and a dark-colored second part:
     * the user's position when already on the waitlist, and an invitation to join otherwise.
     */
    private fun getTextForWaitlistAvailable(waitlist: Waitlist?, context: Context): CharSequence {
        return if (Waitlist.isOnWaitlist(waitlist)) {
            val positionInWaitlistText = getSoldOutSpannable(context)
            val inWaitlistSpannable =
                SpannableString(context.getString(R.string.waitlist_you_are_number_in_list, waitlist?.position))
            inWaitlistSpannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorDarkText)),
                0,
                inWaitlistSpannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            TextUtils.concat(positionInWaitlistText, " - ", inWaitlistSpannable)
        } else {
            val joinWaitlist = getSoldOutSpannable(context)
            val waitlistAvailable =
                SpannableString(context.getString(R.string.waitlist_available_continue_to_join))
            waitlistAvailable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorDarkText)),
                0,
                waitlistAvailable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            TextUtils.concat(joinWaitlist, " - ", waitlistAvailable)
        }
    }

    /**
     * Uses the waitlist sold-out string, not the one getSoldOutText uses, though both get the same
     * color.
     */
    private fun getSoldOutSpannable(context: Context): SpannableString {
        val soldOut = SpannableString(context.getString(R.string.waitlist_sold_out))
        soldOut.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.product_purchase_sold_out)),
            0,
            soldOut.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return soldOut
    }

    private fun getTextForItemsInStock(availability: Availability, context: Context): CharSequence? {
        val itemsInStock = availability.itemsInStock
        var text: CharSequence? = null
        // In stock but with no count returns null, so no text is shown.
        if (itemsInStock == null) return null
        val textId = itemsInStock
        // Zero gets the not-available string as plain text with no color span. Any other count,
        // say 5, picks the plural form for 5 and formats 5 into it, colored as available.
        if (textId == 0) {
            text = context.getString(R.string.product_purchase_not_available)
        } else {
            val spannable: SpannableString = SpannableString(
                context.resources.getQuantityString(
                    R.plurals.product_purchase_availability, textId, textId
                )
            )
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.product_purchase_available
                    )
                ), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spannable
        }
        return text
    }
}

package no.evralia.cardboard.waitlist.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import no.evralia.cardboard.databinding.WaitlistReservationCardViewBinding
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.cards.ParkoCardView
import no.evralia.cardboard.waitlist.domain.Reservation
import no.evralia.parko.lund.R
import java.util.Date

class WaitlistReservationCardView : ParkoCardView {
    /**
     * attachToRoot is true, so the inflated layout becomes a child of this card as soon as the
     * card is constructed.
     */
    val binding = WaitlistReservationCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The click lambdas read this field when clicked, so after a rebind they call the most
     * recently bound listener.
     */
    private var waitlistReservationActionListener: WaitlistReservationActionListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun bind(reservation: Reservation, waitlistReservationActionListener: WaitlistReservationActionListener) {
        this.waitlistReservationActionListener = waitlistReservationActionListener
        binding.reservationHeader.setTitle(makeTitle(reservation))
        binding.reservationHeader.setSubTitle(makeSubTitle(reservation))
        binding.reservationHeader.setSubTitleColor(makeSubTitleColor(reservation))
        binding.reservationHeader.setIcon(R.drawable.ic_products_permit)
        binding.reservationBodyText.text = makeBodyText(reservation)

        configureButtons(reservation)
    }

    private fun configureButtons(reservation: Reservation) {
        // Waiting shows only the leave action. An available offer shows accept and decline.
        // Expired hides the whole button row.
        if (reservation is Reservation.Waiting) {
            binding.reservationPositiveButton.setGone()
            binding.reservationNegativeButton.setVisible()
            binding.reservationNegativeButton.text = context.getString(R.string.waitlist_card_leave)
            binding.reservationNegativeButton.setOnClickListener {
                waitlistReservationActionListener?.onRemoveReservation(reservation.id)
            }
        } else if (reservation is Reservation.AvailableOffer) {
            binding.reservationPositiveButton.setVisible()
            binding.reservationPositiveButton.text = context.getString(R.string.accept)
            binding.reservationPositiveButton.setOnClickListener {
                waitlistReservationActionListener?.onAcceptReservation(reservation.id)
            }
            binding.reservationNegativeButton.setVisible()
            binding.reservationNegativeButton.text = context.getString(R.string.decline)
            binding.reservationNegativeButton.setOnClickListener {
                waitlistReservationActionListener?.onDeclineReservation(reservation.id)
            }
        } else if (reservation is Reservation.Expired) {
            binding.flexibleButtonsLayout.setGone()
        }
    }

    private fun makeTitle(reservation: Reservation): String {
        // For example, name "A" and scope "B" give "A - B".
        return reservation.name + " - " + reservation.scope
    }

    private fun makeSubTitleColor(reservation: Reservation): Int {
        // This when is an expression with no else branch, so it must cover every Reservation
        // subtype. Adding a subtype stops compilation here until it is handled.
        return when (reservation) {
            is Reservation.Waiting -> {
                ContextCompat.getColor(context, R.color.gray_text_on_white_background)
            }
            is Reservation.AvailableOffer -> {
                ContextCompat.getColor(context, R.color.product_purchase_available)
            }
            is Reservation.Expired -> {
                ContextCompat.getColor(context, R.color.product_purchase_sold_out)
            }
        }
    }

    private fun makeSubTitle(reservation: Reservation): String {
        return when (reservation) {
            is Reservation.Waiting -> {
                context.getString(R.string.waitlist_number_in_line, reservation.queueIndex)
            }
            is Reservation.AvailableOffer -> {
                context.getString(R.string.waitlist_available)
            }
            is Reservation.Expired -> {
                context.getString(R.string.waitlist_offer_expired)
            }
        }
    }

    private fun makeBodyText(reservation: Reservation): CharSequence {
        return when (reservation) {
            is Reservation.Waiting -> {
                getBoldLabelWithDate(context.getString(R.string.waitlist_joined), reservation.createdAt)
            }
            is Reservation.AvailableOffer -> {
                // A null expiresAt leaves the deadline blank in the message.
                val formattedExpiresAt = reservation.expiresAt?.let { DateFormatter.getFormattedDateTime(it) } ?: ""
                context.getString(R.string.waitlist_accept_offer_by, formattedExpiresAt)
            }
            is Reservation.Expired -> {
                // A SpannableStringBuilder keeps the bold spans of each line; joining the parts as
                // plain Strings would drop the styling.
                val stringBuilder = SpannableStringBuilder()
                stringBuilder.append(getBoldLabelWithDate(context.getString(R.string.waitlist_joined), reservation.createdAt))
                    .append("\n")
                stringBuilder.append(getBoldLabelWithDate(context.getString(R.string.waitlist_offered), reservation.offeredAt))
                    .append("\n")
                stringBuilder.append(getBoldLabelWithDate(context.getString(R.string.waitlist_expired), reservation.expiresAt))
                stringBuilder
            }
        }
    }

    private fun getBoldLabelWithDate(label: String, date: Date?): CharSequence {
        // A null date still shows the label with empty text after it, for example "Joined: ".
        val formattedDate = date?.let { DateFormatter.getFormattedDateTime(it) } ?: ""
        return combineBoldLabelWithNormalText(label, formattedDate)
    }

    private fun combineBoldLabelWithNormalText(label: String, normalText: String, separator: String = ": "): CharSequence {
        val fullText = "$label$separator$normalText"
        val spannableString = SpannableString(fullText)
        // fullText starts with label plus separator, so the match is found at index 0.
        val boldSpanStart = fullText.indexOf(label + separator)
        // For example, label "Joined" with ": " spans characters 0 to 8, so the colon and space
        // are bold too.
        val boldSpanEnd = boldSpanStart + (label + separator).length

        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not bolded.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), boldSpanStart, boldSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }
}

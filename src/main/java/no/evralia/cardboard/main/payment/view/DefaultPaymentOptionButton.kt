/*
 * A text view with two looks that callers switch between: a filled label for the default option
 * and an outlined-in-colour text label for the others.
 */
package no.evralia.cardboard.main.payment.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import no.evralia.parko.lund.R

/**
 * The card's default marker: "Default" on the default option, "Set as default" on the others.
 */
class DefaultPaymentOptionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Filled look: white text on the brand colour.
     */
    fun setDefaultState() {
        setText(R.string.payment_option_default)
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setBackgroundColor(ContextCompat.getColor(context, R.color.brandColor))
    }

    /**
     * The transparent background lets the card show through, so the brand colour moves from the
     * background to the text.
     */
    fun setNotDefaultState() {
        setText(R.string.payment_option_set_as_default)
        setTextColor(ContextCompat.getColor(context, R.color.brandColor))
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }
}

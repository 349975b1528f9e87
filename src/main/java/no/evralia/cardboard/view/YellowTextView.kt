/*
 * A text view that shows itself as a yellow box only while its text is empty and it is marked
 * required; otherwise it is hidden, and it is excluded from accessibility. setText(String?) and
 * setRequired each re-evaluate this state. forceVisible shows the box without changing any state,
 * so the next update may hide it again.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import no.evralia.parko.lund.R

class YellowTextView : AppCompatTextView {

    /**
     * Initialised after the super call, so the constructor's updateAppearance sees true.
     */
    private var required = true

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        updateAppearance()
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private fun updateAppearance() {
        if (text.isEmpty() && required) {
            setVisibleWithYellowBackground()
        } else {
            setGone()
        }
    }

    private fun setVisibleWithYellowBackground() {
        visibility = VISIBLE
        // The background drawable is taken from a colour resource.
        background = ContextCompat.getDrawable(context, R.color.yellow_light)
        setTextColor(ContextCompat.getColor(context, R.color.gray_text_on_yellow_background))
    }

    private fun setGone() {
        visibility = GONE
    }

    /**
     * Only this String? overload re-evaluates appearance; text set through the inherited
     * CharSequence overloads leaves the visibility as it was.
     */
    fun setText(text: String?) {
        super.setText(text)
        updateAppearance()
    }

    /**
     * Should present as required?
     * This does not guarantee that a yellow box is displayed.
     */
    fun setRequired(required: Boolean) {
        this.required = required
        updateAppearance()
    }

    /**
     * Force this view to show the yellow box, regardless of other configuration
     */
    fun forceVisible() {
        setVisibleWithYellowBackground()
    }
}

/*
 * Stacks a full-width rounded Button and a centred, hidden ProgressBar in one frame. The label is
 * kept in the text property, so showProgress(true) can blank and disable the button and
 * showProgress(false) can put the label back. Clicks go to the inner button, so disabling it is
 * what blocks them during progress.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes

import no.evralia.cardboard.utils.dpAsPixels
import no.evralia.parko.lund.R

/**
 * Rounded button that swaps its label for a spinner while its action runs, and ignores clicks
 * meanwhile.
 */
class ProgressButtonRounded @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressView {

    private val button = Button(context).apply {
        setBackgroundResource(R.drawable.rounded_button_background)
        isAllCaps = true
    }
    private val progressBar = ProgressBar(context).apply { visibility = GONE }
    /**
     * Stroke width used by setBorderColor: 2 dp, converted to pixels once at construction.
     */
    private val borderWidth = dpAsPixels(2)

    init {
        addView(button, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setText(text: String?) {
        this.text = text
    }

    var text: CharSequence? = null
        set(value) {
            field = value
            // While the spinner shows, the button stays blank. showProgress(false) later displays
            // the stored value.
            if (progressBar.visibility != VISIBLE) button.text = value
        }

    fun setBackgroundDrawable(@DrawableRes drawableRes: Int) {
        button.setBackgroundResource(drawableRes)
    }

    fun setTextColor(color: Int) {
        button.setTextColor(color)
    }

    /**
     * Has an effect only when the background is a GradientDrawable. mutate keeps the stroke from
     * reaching other views that share the drawable. A later setBackgroundDrawable drops the
     * border.
     */
    fun setBorderColor(color: Int) {
        (button.background?.mutate() as? GradientDrawable)?.setStroke(borderWidth, color)
    }

    /**
     * Forwarded because the inner button covers the frame and receives the touches.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        button.setOnClickListener(listener)
    }

    override fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) VISIBLE else GONE
        button.isEnabled = !show
        button.text = if (show) "" else text
    }
}

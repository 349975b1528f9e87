/*
 * Shows text cut off with an ellipsis after a set number of lines, with a "read more" label below
 * it. On every layout pass, the view checks whether the last visible line is ellipsized and passes
 * that result to the label's setVisible. A tap anywhere on the view lifts the line limit and hides
 * the label. It then removes its own click listener, so expanding happens once and cannot be
 * undone.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible
import no.evralia.parko.lund.R

class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val expandableText = TextView(context).apply {
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small_plus))
    }

    private val readMoreText = TextView(context).apply {
        text = context.getString(R.string.read_more)
        setTextColor(ContextCompat.getColor(context, R.color.brandColor))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small))
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
        // This padding is in raw pixels, so the gap looks different on screens of different
        // density.
        setPadding(0, 10, 0, 0)
    }

    init {
        // Without XML attributes, maxLines is never set here, so the text keeps the TextView's own
        // line limit until code changes it.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs, no.evralia.cardboard.R.styleable.ExpandableTextView, 0, 0
            )
            typedArray.getString(no.evralia.cardboard.R.styleable.ExpandableTextView_etvText)?.let { text ->
                setExpandableText(text)
            }
            // When the attribute is missing, the limit is 3 lines.
            expandableText.maxLines = typedArray.getInteger(no.evralia.cardboard.R.styleable.ExpandableTextView_etvTextMaxLines, 3)
            typedArray.recycle()
        }

        orientation = VERTICAL
        addView(expandableText)
        addView(readMoreText)

        setOnClickListener {
            expandableText.maxLines = Int.MAX_VALUE
            readMoreText.setGone()
            // Removing the listener makes later taps do nothing once the text is expanded.
            setOnClickListener(null)
        }
    }

    fun setExpandableText(text: String) {
        expandableText.text = text
    }

    /**
     * Before the first layout pass the layout is null, so this returns false and the label stays
     * as it was; only the last line's ellipsis count is checked.
     */
    private fun textIsCollapsed() = expandableText.layout?.let { layout ->
        layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
    } ?: false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // After expanding, the last line is no longer ellipsized, so this pass sends false to the
        // label as well.
        readMoreText.setVisible(textIsCollapsed())
    }
}

/*
 * A horizontal LinearLayout that holds a label and a value TextView. The label is black and medium
 * weight, and the value is gray with 8dp of space before it; both are 18sp. The init block builds
 * both views and fills placeholder text when shown in the layout editor. It then applies the label
 * and value texts from XML when attributes are given, and finally adds the label before the value.
 * Only the value can be changed after construction, and both texts can be read back as plain
 * strings.
 */
package no.evralia.cardboard.main.product.permit.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.parko.lund.R

class LabeledTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val label: TextView
    private val value: TextView

    init {
        label = TextView(context).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }

        value = TextView(context).apply {
            val valueParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // A left margin of 8dp, converted to pixels, separates the value from the label.
            valueParams.setMargins(convertDpToPixel(8, context), 0, 0, 0)
            layoutParams = valueParams
            setTextColor(ContextCompat.getColor(context, R.color.gray_text_on_white_background))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }

        orientation = HORIZONTAL

        // This runs before applyTextAttributes, so text set in XML replaces the editor
        // placeholders.
        setDummyDataForEditMode()

        attrs?.let { applyTextAttributes(context, attrs) }
        addView(label)
        addView(value)
    }

    private fun applyTextAttributes(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, no.evralia.cardboard.R.styleable.LabeledTextView, 0, 0).apply {
            // Index 0 holds the label text, index 1 the value text
            getString(0)?.let { label.text = it }
            getString(1)?.let { value.text = it }

            // recycle releases the TypedArray and must come after both reads.
            recycle()
        }
    }

    fun getLabel() = label.text.toString()

    fun getValue() = value.text.toString()

    fun setValue(value: String) {
        this.value.text = value
    }

    @SuppressLint("SetTextI18n")
    private fun setDummyDataForEditMode() {
        if (isInEditMode) {
            label.text = "Label"
            value.text = "Long text, but luckily the view supports line breaks!"
        }
    }
}

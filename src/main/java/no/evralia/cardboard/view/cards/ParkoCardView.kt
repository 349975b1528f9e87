/*
 * Gives cards one shared look: full width with wrapped height, centred, focusable, with rounded
 * corners and a shadow.
 */
package no.evralia.cardboard.view.cards

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.cardview.widget.CardView

open class ParkoCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(
    context,
    attrs,
    defStyleAttr
) {

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        isFocusable = true
        // Radius and elevation are given as 5 dp and converted to pixels for the screen density.
        // At a density of 2.0, for example, each becomes 10 px.
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f, resources.displayMetrics
        )

        val elevationDips = 5f
        this.elevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            elevationDips,
            resources.displayMetrics
        )
        // Compat padding reserves space inside the card so the shadow is not clipped.
        useCompatPadding = true
    }
}

/*
 * Sets a minimum width on every child of a FlexboxLayout, so that three or more visible buttons
 * wrap into one row each and two or fewer share a row.
 */
package no.evralia.cardboard.view

import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.flexbox.FlexboxLayout

object CardViewUtil {

    @JvmStatic
    fun stackButtonsIfMoreThanTwo(flexboxLayout: FlexboxLayout) {
        val visibleButtons = flexboxLayout.children.filter { it.isVisible }.toList()

        val columnCount = visibleButtons.size

        // With a layout 1000 px wide and three visible buttons, each child gets a minimum of 850
        // px and sits on its own row; with two, each gets 480 px and both fit side by side.
        val windowWidthFraction = if (columnCount > 2) {
            0.85
        } else {
            0.48
        }

        // Hidden children get the same settings; only the count uses the visible ones.
        flexboxLayout.children.forEach { button ->
            val params = button.layoutParams as FlexboxLayout.LayoutParams
            params.flexGrow = 1f
            params.minWidth = (flexboxLayout.width * windowWidthFraction).toInt()
            button.layoutParams = params
        }
    }
}

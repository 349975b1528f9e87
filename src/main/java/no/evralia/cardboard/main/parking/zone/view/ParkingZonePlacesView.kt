/*
 * Shows a collapsible dropdown of parking zone places: a header row holds the selected place, and
 * tapping it toggles the list below. populateContent rebuilds one text row per place and wires
 * each row's tap to report the place, update the header text and collapse the list.
 * dropdownCollapsed is shared by the header and row handlers, and every change to it also animates
 * the arrow and shows or hides the list. After each population, a global layout listener on the
 * scroll container checks whether any row lies outside the visible area and then adds or clears
 * bottom padding. The header only reacts to taps after populateContent has run, because its click
 * listener is set there.
 */
package no.evralia.cardboard.main.parking.zone.view

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import no.evralia.cardboard.databinding.ParkingZonePlacesViewBinding
import no.evralia.cardboard.utils.dpAsPixels
import no.evralia.parko.lund.R

class ParkingZonePlacesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true makes the layout's views direct children of this
     * LinearLayout.
     */
    private val binding: ParkingZonePlacesViewBinding =
        ParkingZonePlacesViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts as true to match a hidden list, and only setCollapsed and setExpanded change it, so
     * the arrow and the list visibility always follow it.
     */
    private var dropdownCollapsed: Boolean = true

    /**
     * Kept so that repopulating removes the previous listener before adding a new one, which
     * leaves at most one listener registered from this view.
     */
    private var scrollViewLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * The header listener is replaced on every call so it uses the latest callbacks, and the
     * initial expanded state is applied without notifying those callbacks.
     */
    fun populateContent(selectedPlace: String?, parkingZonePlaces: List<String>, callbacks: ParkingZonePlaceCallbacks, expanded: Boolean) {
        binding.parkingZonePlacesHeader.setOnClickListener { onDropdownStateChange(callbacks) }
        binding.selectedParkingZonePlace.text = selectedPlace

        if (expanded) {
            setExpanded()
        } else {
            setCollapsed()
        }

        // Clearing the old rows stops repeated calls from stacking duplicates, and an empty list
        // leaves the container empty.
        if (binding.parkingZonePlaces.childCount > 0) {
            binding.parkingZonePlaces.removeAllViews()
        }

        for (place: String in parkingZonePlaces) {
            val view = ParkingZonePlaceView(context)
            view.text = place
            // The order is: report the place, show it in the header, collapse, then report the
            // collapsed state, which is always true at that point.
            view.setOnClickListener {
                callbacks.onPlaceClicked(place)
                binding.selectedParkingZonePlace.text = place
                setCollapsed()
                callbacks.onPlacesDropdownStateChange(dropdownCollapsed)
            }
            binding.parkingZonePlaces.addView(view)
        }
        addOnGlobalLayoutListenerToScrollView()
    }


    /**
     * Passes the collapsed state the dropdown will have after the toggle: if it is collapsed
     * (true), the callback gets false and the list then expands.
     */
    fun onDropdownStateChange(callbacks: ParkingZonePlaceCallbacks) {
        callbacks.onPlacesDropdownStateChange(!dropdownCollapsed)
        toggleDropdown()
    }

    private fun toggleDropdown() {
        if (dropdownCollapsed) setExpanded() else setCollapsed()
    }


    private fun setCollapsed() {
        dropdownCollapsed = true
        // Rotates the arrow around its horizontal axis over 300 ms, back to 0° when collapsed and
        // to 180° when expanded.
        binding.parkingZonePlacesArrowIcon.animate().rotationX(0f).setDuration(300).start()
        binding.parkingZonePlaces.visibility = View.GONE
    }

    private fun setExpanded() {
        dropdownCollapsed = false
        binding.parkingZonePlacesArrowIcon.animate().rotationX(180f).setDuration(300).start()
        binding.parkingZonePlaces.visibility = View.VISIBLE
    }

    private fun addOnGlobalLayoutListenerToScrollView() {
        val observer: ViewTreeObserver = binding.parkingZonePlacesScrollableContainer.viewTreeObserver

        scrollViewLayoutListener?.let { observer.removeOnGlobalLayoutListener(it) }
        // Runs on every layout pass. A zero height, as when the container is not laid out or shows
        // nothing, clears the padding.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val drawingRect = Rect()
            binding.parkingZonePlacesScrollableContainer.getDrawingRect(drawingRect)
            val height = drawingRect.height()
            val scrollViewHasHeight = height > 0

            if (scrollViewHasHeight) {
                checkIfPaddingShouldBeAddedToCompensateForActionContentContainer()
            } else {
                removeCompensationPadding()
            }
        }
        scrollViewLayoutListener = listener
        observer.addOnGlobalLayoutListener(listener)
    }

    private fun checkIfPaddingShouldBeAddedToCompensateForActionContentContainer() {
        val parkingZonePlacesContainer = binding.parkingZonePlaces
        var shouldHaveBottomPaddingToAccountBottomSheetContainer = false
        // One row that is not fully visible is enough to need the padding, although the loop still
        // checks every row.
        for (view in parkingZonePlacesContainer.children) {
            val visible = isViewFullyVisible(view)
            if (!visible) {
                shouldHaveBottomPaddingToAccountBottomSheetContainer = true
            }
        }

        if (shouldHaveBottomPaddingToAccountBottomSheetContainer) {
            addEnoughPaddingToMakeAllChildrenVisibleWhenScrollingToBottom()

        } else {
            removeCompensationPadding()
        }
    }

    private fun removeCompensationPadding() {
        binding.parkingZonePlaces.setPadding(0, 0, 0, 0)
    }

    private fun isViewFullyVisible(view: View): Boolean {
        val parentRect = Rect()
        binding.parkingZonePlacesScrollableContainer.getDrawingRect(parentRect)

        val viewTop = view.y
        val viewBottom = viewTop + view.height

        // Example: with a container rect from 0 to 400, a row at y 380 with height 60 ends at 440,
        // which is past 400, so it counts as not fully visible.
        return viewTop >= parentRect.top && viewBottom <= parentRect.bottom
    }

    // Extra bottom padding so the last places can be scrolled out from under the action content container
    private fun addEnoughPaddingToMakeAllChildrenVisibleWhenScrollingToBottom() {
        // The padding is a fixed 94 dp, however far the rows overflow, and passing zeros also
        // resets the left, top and right padding.
        val extraPadding = dpAsPixels(94)
        binding.parkingZonePlaces.setPadding(0, 0, 0, extraPadding)
    }

    /**
     * Styles each place row in code: brand colour, medium sans-serif at 16 sp, full width, a
     * ripple background, and 30 dp horizontal by 24 dp vertical padding.
     */
    private class ParkingZonePlaceView(context: Context) : AppCompatTextView(context) {

        init { init(context) }

        private fun init(ctx: Context) {
            setTextColor(ContextCompat.getColor(ctx, R.color.brandColor))
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textSize = 16f
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            background = ContextCompat.getDrawable(ctx, R.drawable.bg_white_ripple)
            val horizontal = dpAsPixels(30)
            val vertical = dpAsPixels(24)
            setPadding(horizontal, vertical, horizontal, vertical)
        }
    }

}

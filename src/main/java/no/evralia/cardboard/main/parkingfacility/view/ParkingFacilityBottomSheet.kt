/*
 * Drives a bottom sheet that shows details for either a parking facility or an HC map layer point.
 * The sheet is a ParkingFacilityDetailsView, and its BottomSheetBehavior expands and hides it.
 * Back, list and navigate buttons are attached once, at construction. Each bind call fills the
 * view, shows or hides the list button, points the shared navigate button at the new item and then
 * expands the sheet. Because there is only one navigate button, it always navigates to the item
 * bound last.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.content.Context
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN

import no.evralia.cardboard.main.parkingfacility.domain.MapLayer
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityBottomSheetCallback
import no.evralia.cardboard.utils.FacilityStringFacade
import no.evralia.cardboard.utils.NavigationManager
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class ParkingFacilityBottomSheet(
    private val callbacks: ParkingFacilityBottomSheetCallback,
    private val view: ParkingFacilityDetailsView
) {
    /**
     * BottomSheetBehavior.from throws if the view's layout params carry no BottomSheetBehavior, so
     * the view must be a CoordinatorLayout child with that behavior set.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(view)
    /**
     * Lazy, so one instance is created in addActionButtons and then reused; later bind calls only
     * swap its click listener or visibility.
     */
    private val navigateButton by lazy { ParkoFloatingActionButton(view.context) }
    private val listButton by lazy { ParkoFloatingActionButton(view.context) }

    init {
        // hide() sets STATE_HIDDEN, and the behavior only reaches that state when it is hideable.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.isGestureInsetBottomIgnored = true
        view.callbacks = callbacks
        addActionButtons()

    }

    private fun addActionButtons() {
        val context = view.context

        val backFab = ParkoFloatingActionButton(context).apply {
            setText(context.getString(R.string.back))
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_back))
            // Back only hides the sheet; it does not notify the callbacks.
            setClickListener { hide() }
        }

        listButton.apply {
            setText(context.getString(R.string.parking_zone_map_list_button_text))
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_list))
            setClickListener { callbacks.onListPressed() }
        }

        navigateButton.apply {
            setText(context.getString(R.string.facility_naviagate_to_selected))
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_directions))
        }
        view.addOrUpdateFloatingActions(mutableListOf(backFab, listButton, navigateButton))
    }

    private fun bindNavigateToFacilityClickListener(facility: ParkingFacility) {
        // Setting a new listener replaces the earlier one, so the previous target is dropped.
        navigateButton.setClickListener {
            openNavigationToFacility(facility, it.context)
        }
    }

    private fun openNavigationToFacility(facility: ParkingFacility?, context: Context) {
        // The location check must come before the !! reads of lat and lon below. With no location,
        // a toast names the facility kind instead. If navigation is not enabled, a tap does
        // nothing.
        if (facility != null && facility.hasLocationData()) {
            val facilityLatitude = facility.lat!!
            val facilityLongitude = facility.lon!!
            if (NavigationManager.isNavigationEnabled(context)) {
                NavigationManager.startNavigation(context, facilityLatitude, facilityLongitude)
            }
        } else {
            Toast.makeText(
                context,
                context.getString(
                    R.string.navigation_error_no_location,
                    FacilityStringFacade.getSingularDefiniteLower(context)
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun bindNavigateToHCPointClickListener(hcInfoPoint: MapLayer.Point) {
        navigateButton.setClickListener {
            openNavigationToHCPoint(hcInfoPoint, it.context)
        }
    }

    private fun openNavigationToHCPoint(point: MapLayer.Point, context: Context) {
        // Unlike the facility path, the toast here appears when navigation is not enabled. The
        // point's address fills the message, or the literal "location" if the address is missing.
        if (NavigationManager.isNavigationEnabled(context)) {
            NavigationManager.startNavigation(context, point.coordinates.lat, point.coordinates.lon)
        } else {
            Toast.makeText(
                context,
                context.getString(
                    R.string.navigation_error_no_location,
                    point.properties?.address?.value ?: "location"
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun bindParkingFacilityAndShow(parkingFacility: ParkingFacility, showListButton: Boolean) {
        view.bindParkingFacility(parkingFacility)
        view.hideOrShowFloatingAction(listButton, showListButton)
        bindNavigateToFacilityClickListener(parkingFacility)
        // show() is passed to the view, so the sheet is expanded only from that callback, after
        // the view has resized itself for the new content.
        view.updateBottomSheetHeightAndShow { show() }
    }

    fun bindHCMapLayerPointAndShow(hcInfoPoint: MapLayer.Point, showListButton: Boolean) {
        view.bindHCInfoPoint(hcInfoPoint)
        view.hideOrShowFloatingAction(listButton, showListButton)
        bindNavigateToHCPointClickListener(hcInfoPoint)
        view.updateBottomSheetHeightAndShow { show() }
    }

    fun show() {
        bottomSheetBehavior.setState(STATE_EXPANDED)
    }

    fun hide() {
        bottomSheetBehavior.setState(STATE_HIDDEN)
    }

}

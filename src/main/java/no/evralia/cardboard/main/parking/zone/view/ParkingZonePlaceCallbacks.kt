/*
 * Reports a tapped place and the places dropdown collapsing or expanding.
 */
package no.evralia.cardboard.main.parking.zone.view

interface ParkingZonePlaceCallbacks {
    fun onPlaceClicked(place: String)
    fun onPlacesDropdownStateChange(collapsed: Boolean)
}

/*
 * Receives the tapped row's list item from ChargingZoneListAdapter.
 */
package no.evralia.cardboard.main.charging.view.list

interface ChargingZoneListListener {
    fun onFacilityItemClicked(item: ChargingZoneListItem)
}

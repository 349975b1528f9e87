/*
 * Receives events from a parking facility list: a tap on a facility with or without a location,
 * and the facilities a query returned.
 */
package no.evralia.cardboard.main.parkingfacility.interfaces

import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility

interface ParkingFacilityListListener {
    fun onParkingFacilityWithLocationClicked(parkingFacility: ParkingFacility)
    fun onParkingFacilityWithoutLocationClicked(parkingFacility: ParkingFacility)
    fun onQueryResult(parkingFacilities: List<ParkingFacility>)
}

/*
 * Receives row taps and delete taps from vehicle list rows.
 */
package no.evralia.cardboard.main.vehicle.list

import no.evralia.cardboard.main.vehicle.Vehicle

interface VehicleListListener {
    fun onVehicleClicked(vehicle: Vehicle)
    fun onDeleteVehicleClicked(vehicle: Vehicle)
}

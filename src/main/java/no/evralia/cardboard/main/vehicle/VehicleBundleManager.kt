/*
 * Writes a vehicle and the form field definition it was chosen for into a Bundle under two private
 * keys, and reads each back; the extract methods only find values that createBundle wrote, since
 * only this object knows the keys.
 */
package no.evralia.cardboard.main.vehicle

import android.os.Bundle
import no.evralia.cardboard.input.field.InputFieldDefinition

/** Result bundle of VehicleActivity: the chosen vehicle and the form field it was chosen for. */
object VehicleBundleManager {
    private const val KEY_VEHICLE = "KEY_VEHICLE"
    private const val KEY_VEHICLE_FIELD_DEFINITION = "KEY_VEHICLE_FIELD_DEFINITION"

    @JvmStatic
    fun createBundle(vehicle: Vehicle, fieldDefinition: InputFieldDefinition?): Bundle = Bundle().apply {
        putSerializable(KEY_VEHICLE, vehicle)
        putSerializable(KEY_VEHICLE_FIELD_DEFINITION, fieldDefinition)
    }

    @JvmStatic
    fun extractVehicle(bundle: Bundle?): Vehicle? = bundle?.getSerializable(KEY_VEHICLE) as Vehicle?

    @JvmStatic
    fun extractVehicleFieldDefinition(bundle: Bundle?): InputFieldDefinition? =
        bundle?.getSerializable(KEY_VEHICLE_FIELD_DEFINITION) as InputFieldDefinition?
}

/*
 * Wraps a parking zone in a Bundle under one fixed key and reads it back; a null bundle or a
 * missing key gives null.
 */
package no.evralia.cardboard.main.parking.zone

import android.os.Bundle

object ParkingZoneBundleManager {
    private const val KEY_PARKING_ZONE = "KEY_PARKING_ZONE"

    @JvmStatic
    fun createBundle(parkingZone: ParkingZone?): Bundle =
        Bundle().apply { putSerializable(KEY_PARKING_ZONE, parkingZone) }

    @JvmStatic
    fun extractParkingZone(bundle: Bundle?): ParkingZone? =
        bundle?.getSerializable(KEY_PARKING_ZONE) as ParkingZone?
}

/*
 * Stores a Parking in a Bundle under one private key and reads it back; extractParking returns
 * null when the key is missing.
 */
package no.evralia.cardboard.main.parking.start

import android.os.Bundle
import no.evralia.cardboard.main.parking.Parking

object ParkingBundleManager {
    private const val KEY_PARKING = "KEY_PARKING"

    @JvmStatic
    fun createBundle(parking: Parking): Bundle = Bundle().apply { putSerializable(KEY_PARKING, parking) }

    @JvmStatic
    fun extractParking(bundle: Bundle): Parking? = bundle.getSerializable(KEY_PARKING) as Parking?
}

/*
 * Packs an ActiveCharge into a Bundle as a Serializable under one fixed key and reads it back;
 * extraction gives null when the key is absent.
 */
package no.evralia.cardboard.main.charging

import android.os.Bundle
import no.evralia.cardboard.main.charging.domain.ActiveCharge

object ChargingBundleManager {
    private const val KEY_ACTIVE_CHARGE = "KEY_ACTIVE_CHARGE"

    @JvmStatic
    fun createBundle(activeCharge: ActiveCharge): Bundle = Bundle().apply { putSerializable(KEY_ACTIVE_CHARGE, activeCharge) }

    @JvmStatic
    fun extractCharging(extras: Bundle): ActiveCharge? = extras.getSerializable(KEY_ACTIVE_CHARGE) as ActiveCharge?
}

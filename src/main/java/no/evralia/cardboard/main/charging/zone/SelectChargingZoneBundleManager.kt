/*
 * Puts a picked Connector into a Bundle under one private key and reads it back.
 */
package no.evralia.cardboard.main.charging.zone

import android.os.Bundle
import no.evralia.cardboard.main.charging.domain.Connector

object SelectChargingZoneBundleManager {
    private const val KEY_CONNECTOR = "KEY_CONNECTOR"

    @JvmStatic
    fun createBundle(connector: Connector): Bundle = Bundle().apply { putSerializable(KEY_CONNECTOR, connector) }

    /**
     * A null bundle or a missing key gives null.
     */
    @JvmStatic
    fun extractConnector(bundle: Bundle?): Connector? = bundle?.getSerializable(KEY_CONNECTOR) as Connector?
}

/*
 * Receives the tapped connector, its chargingZoneId just set from the shown zone.
 */
package no.evralia.cardboard.main.charging.zone

import no.evralia.cardboard.main.charging.domain.Connector

interface OnConnectorSelectedCallback {
    fun onConnectorItemClicked(item: Connector)
}

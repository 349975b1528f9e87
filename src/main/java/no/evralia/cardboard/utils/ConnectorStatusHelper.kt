/*
 * Maps a charging connector status to the string resource and the drawable resource used to show
 * it. The two lookups are independent and group the statuses differently.
 */
package no.evralia.cardboard.utils

import no.evralia.cardboard.main.charging.domain.ConnectorStatus
import no.evralia.cardboard.main.charging.domain.ConnectorStatus.AVAILABLE
import no.evralia.cardboard.main.charging.domain.ConnectorStatus.FAULTED
import no.evralia.cardboard.main.charging.domain.ConnectorStatus.OCCUPIED
import no.evralia.cardboard.main.charging.domain.ConnectorStatus.RESERVED
import no.evralia.cardboard.main.charging.domain.ConnectorStatus.UNAVAILABLE
import no.evralia.cardboard.main.charging.domain.ConnectorStatus.UNKNOWN
import no.evralia.parko.lund.R

object ConnectorStatusHelper {
    fun getStringResourceForStatus(status: ConnectorStatus): Int {
        return when (status) {
            AVAILABLE -> R.string.connector_status_available
            OCCUPIED -> R.string.connector_status_occupied
            RESERVED -> R.string.connector_status_reserved
            UNAVAILABLE -> R.string.connector_status_unavailable
            FAULTED -> R.string.connector_status_faulted
            else -> R.string.connector_status_unknown
        }
    }

    fun getDrawableResourceForStatus(status: ConnectorStatus): Int {
        return when (status) {
            AVAILABLE -> R.drawable.ic_charging_status_available
            // UNKNOWN shares the occupied icon even though its text says unknown. This `when` has
            // no else branch, so a new ConnectorStatus value needs a branch here before it
            // compiles.
            OCCUPIED, UNKNOWN -> R.drawable.ic_charging_status_occupied
            RESERVED, UNAVAILABLE, FAULTED -> R.drawable.ic_charging_status_broken
        }
    }
}

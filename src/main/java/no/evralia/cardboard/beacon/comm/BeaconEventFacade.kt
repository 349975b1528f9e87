/*
 * Fetches the events for one beacon id from a remote service and maps the transport response into
 * domain BeaconEvent values. The service path comes from ClientServicesStore, and without one the
 * call throws instead of returning an empty list. The request result is returned directly, so the
 * caller waits for it.
 */
package no.evralia.cardboard.beacon.comm

import android.content.Context
import com.tortevio.beacon.requirements.BeaconScannerException
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.beacon.domain.BeaconEventType
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.transport.TBeaconEvent
import no.evralia.cardboard.transport.TBeaconEventType
import no.evralia.cardboard.transport.TBeaconEventsResponse

object BeaconEventFacade {
    fun getBeaconEvents(context: Context, beaconId: String): List<BeaconEvent> {
        val clientServicesStore = ClientServicesStore(context)
        // Both beaconsFeature and its servicePath may be null, and either case leads to the throw
        // below.
        val servicePath = clientServicesStore.beaconsFeature?.servicePath
        return if (servicePath != null) {
            val beaconEventsResponse =
                BeaconEventRequest(context, servicePath).fetchBeaconEvents(beaconId)
            toDomain(beaconId, beaconEventsResponse)
        } else {
            throw BeaconScannerException("BeaconService had no servicePath.")
        }
    }

    /**
     * A null response or a null event list gives an empty list rather than an error, and the
     * requested beaconId is stamped onto every mapped event.
     */
    private fun toDomain(beaconId: String, response: TBeaconEventsResponse?): List<BeaconEvent> {
        val events = response?.events ?: return emptyList()
        return events.map { item -> toDomain(beaconId, item) }
    }

    private fun toDomain(beaconId: String, event: TBeaconEvent): BeaconEvent {
        return BeaconEvent(beaconId, event.subject, event.text, toDomain(event.type), event.productVariantId)
    }

    /**
     * This when has no else branch, so a new transport constant will not compile until it is
     * mapped here.
     */
    private fun toDomain(type: TBeaconEventType): BeaconEventType {
        return when (type) {
            TBeaconEventType.PRODUCT_OFFER -> BeaconEventType.PRODUCT_OFFER
        }
    }
}

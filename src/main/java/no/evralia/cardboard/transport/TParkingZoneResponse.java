/*
 * Response wrapping a single parking zone; its constructor only calls the base constructor.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingZoneResponse extends TBaseResponse {
    public TParkingZone parkingZone;

    public TParkingZoneResponse() {
        super();
    }
}

/*
 * Response after starting charging, carrying the resulting charging object.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TStartChargingResponse extends TBaseResponse {
    public TCharging charging;
}

/*
 * Response body with a single charging item on top of the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TChargingStatusResponse extends TBaseResponse {
    public TCharging charging;
}

/*
 * Response body that carries the charging zones as an array.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TChargingZonesResponse extends TBaseResponse {
    public TChargingZone[] zones;
}

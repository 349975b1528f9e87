/*
 * Response carrying an array of parking zones alongside the base response fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingZonesResponse extends TBaseResponse {
    public TParkingZone[] zones;
}

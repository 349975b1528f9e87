/*
 * Response body that carries the parking facilities as an array.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingFacilitiesResponse extends TBaseResponse {
    public TParkingFacility[] facilities;
}

/*
 * Response body that carries the active parkings as an array.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TActiveParkingResponse extends TBaseResponse {
    public TActiveParking[] items;
}

/*
 * Response after stopping parking, carrying a price that may be null.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TStopParkingResponse extends TBaseResponse {

    public Double price;
}

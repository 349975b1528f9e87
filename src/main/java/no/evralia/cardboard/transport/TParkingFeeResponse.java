/*
 * Response body with one price held as a nullable Double.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingFeeResponse extends TBaseResponse {
    public Double price;
}

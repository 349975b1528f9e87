/*
 * Response carrying a reservation receipt beyond the base response fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TReservationResponse extends TBaseResponse {
    public TReservationReceipt receipt;
}

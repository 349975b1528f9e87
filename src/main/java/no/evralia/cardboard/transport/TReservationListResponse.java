/*
 * Response carrying an array of reservations alongside the base response fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TReservationListResponse extends TBaseResponse {
    public TReservation[] reservations;
}

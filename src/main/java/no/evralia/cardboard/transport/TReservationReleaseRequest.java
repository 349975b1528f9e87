package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

/**
 * Takes the user off the waiting list of a product variant. Extends TBaseResponse only so WaitlistFacade's createPostRequest<TBaseResponse> call types.
 */
public class TReservationReleaseRequest extends TBaseResponse {
    public String productId;
}

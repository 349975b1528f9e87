/*
 * Response to a permit order, carrying only an availability value beyond the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitOrderResponse extends TBaseResponse {
    public TAvailability availability;
}

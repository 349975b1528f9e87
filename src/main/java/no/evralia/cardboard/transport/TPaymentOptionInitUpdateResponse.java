package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

/**
 * Reply that begins updating a payment option; redirectUrl may stay null.
 */
public class TPaymentOptionInitUpdateResponse extends TBaseResponse {
    /**
     * If set, the client should redirect the user to this URL for payment card update.
     */
    public String redirectUrl;

}

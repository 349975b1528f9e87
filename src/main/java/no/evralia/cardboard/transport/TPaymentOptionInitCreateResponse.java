package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

/**
 * Reply that begins creating a payment option; redirectUrl may stay null.
 */
public class TPaymentOptionInitCreateResponse extends TBaseResponse {
    /**
     * If set, the client should redirect the user to this URL for payment option creation.
     */
    public String redirectUrl;
}

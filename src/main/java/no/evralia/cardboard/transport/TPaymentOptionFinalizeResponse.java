/*
 * Response after finalizing a payment option, returning a reference ID and a caption string.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPaymentOptionFinalizeResponse extends TBaseResponse {
    public String referenceId;
    public String caption;
}

/*
 * Response to a permit payment, returning the permit, its receipt and a redirect URL string.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitPaymentResponse extends TBaseResponse {
    public TPermit permit;
    public TPermitReceipt receipt;
    public String redirectUrl;

}

/*
 * Response that starts card creation and holds only a redirect URL to continue at.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TCCPayInitCreateCreditCardResponse extends TBaseResponse {
    public String redirectUrl;
}

/*
 * Response that starts a card update and holds only a redirect URL to continue at.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TCCPayInitUpdateCreditCardResponse extends TBaseResponse {
    public String redirectUrl;
}

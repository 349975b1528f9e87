/*
 * Response body that adds only a token string to the base response.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TClientReAuthResponse extends TBaseResponse {
    public String token;
}

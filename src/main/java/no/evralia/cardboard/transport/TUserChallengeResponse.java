/*
 * Response carrying a single URL string beyond the base response fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TUserChallengeResponse extends TBaseResponse {
    public String url;
}

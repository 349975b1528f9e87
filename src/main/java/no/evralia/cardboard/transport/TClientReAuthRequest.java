package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Trades the refresh token for a new session token.
 */
public class TClientReAuthRequest implements Serializable {
    public String refreshToken;
    public String clientIdentifier;
}

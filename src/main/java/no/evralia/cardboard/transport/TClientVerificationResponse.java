/*
 * Account status response extended with a user id, a token and a refresh token.
 */
package no.evralia.cardboard.transport;

public class TClientVerificationResponse extends TAccountStatusResponse {
    public long userId;
    public String token;
    public String refreshToken;
}

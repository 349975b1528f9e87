/*
 * Immutable holder that verifyValidationCode fills from the verify response and hands to
 * AccountPersistor.save. Every field is set once in the constructor and read only through getters.
 */
package no.evralia.cardboard.login.account;

/**
 * The credentials a verified login returns.
 */
public class AccountDetails {
    private final long userId;
    private final String token;
    private final String refreshToken;
    private final String activeServiceId;

    /**
     * activeServiceId may be null when the response carries none; nothing here checks it.
     */
    public AccountDetails(long userId, String token, String refreshToken, String activeServiceId) {
        this.userId = userId;
        this.token = token;
        this.refreshToken = refreshToken;
        this.activeServiceId = activeServiceId;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getActiveServiceId() {
        return activeServiceId;
    }
}

/*
 * Keeps the signed-in account's user id, access token, refresh token and active service id in a
 * private SharedPreferences file. Absent values read back as null. isLoggedIn needs a token, an
 * active service id and a non-zero user id all at once. All writes use apply, so the in-memory
 * values change at once and the file is written in the background.
 */
package no.evralia.cardboard.login.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPersistor{
    private final SharedPreferences sharedPrefs;

    public AccountPersistor(Context context) {
        sharedPrefs = context.getSharedPreferences("AccountPersistor.xml", Context.MODE_PRIVATE);
    }

    /**
     * A null token, refresh token or service id removes that key, because SharedPreferences treats
     * putString with null like remove.
     */
    public void save(AccountDetails accountDetails) {
        sharedPrefs.edit()
                .putLong("KEY_USER_ID", accountDetails.getUserId())
                .putString("KEY_TOKEN", accountDetails.getToken())
                .putString("KEY_REFRESH_TOKEN", accountDetails.getRefreshToken())
                .putString("KEY_ACTIVE_SERVICE_ID", accountDetails.getActiveServiceId())
                .apply();
    }

    /**
     * 0 is the read default and maps to null, so a stored user id of 0 cannot be told apart from
     * none.
     */
    public Long getUserId() {
        Long userId = sharedPrefs.getLong("KEY_USER_ID", 0);
        return userId == 0 ? null : userId;
    }

    public boolean hasToken() {
        return getToken() != null;
    }

    public String getToken() {
        return sharedPrefs.getString("KEY_TOKEN", null);
    }

    /**
     * Null removes the key, so hasToken and isLoggedIn then return false.
     */
    public void setToken(String token) {
        if (token != null) {
            sharedPrefs.edit().putString("KEY_TOKEN", token).apply();
        } else {
            sharedPrefs.edit().remove("KEY_TOKEN").apply();
        }
    }

    public boolean hasRefreshToken() {
        return getRefreshToken() != null;
    }

    public String getRefreshToken() {
        return sharedPrefs.getString("KEY_REFRESH_TOKEN", null);
    }

    public void setActiveServiceId(String activeServiceId) {
        sharedPrefs.edit().putString("KEY_ACTIVE_SERVICE_ID", activeServiceId).apply();
    }

    public boolean hasActiveServiceId() {
        return getActiveServiceId() != null;
    }

    public String getActiveServiceId() {
        return sharedPrefs.getString("KEY_ACTIVE_SERVICE_ID", null);
    }

    public boolean isLoggedIn() {
        return this.hasToken() && this.hasActiveServiceId() && this.getUserId() != null;
    }

    /**
     * Clears every key in this file, the user id and service id included, not just the tokens.
     */
    public void deleteCredentials() {
        sharedPrefs.edit().clear().apply();
    }

    /**
     * Only checks that a refresh token is stored, not whether it is still accepted.
     */
    public boolean canReAuthenticate() {
        return hasRefreshToken();
    }
}

package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers that the terms were accepted before login. Kept apart from the account data, so
 * logging out does not ask again.
 */
public class AcceptTermsStore {
    private final SharedPreferences sharedPrefs;

    public AcceptTermsStore(Context context) {
        sharedPrefs = context.getSharedPreferences("AcceptTermsStore.xml", Context.MODE_PRIVATE);
    }

    public boolean hasAcceptedTerms() {
        return sharedPrefs.getBoolean("KEY_TERMS_ACCEPTED", false);
    }

    public void setTermsAccepted(boolean accepted) {
        sharedPrefs.edit().putBoolean("KEY_TERMS_ACCEPTED", accepted).apply();
    }
}

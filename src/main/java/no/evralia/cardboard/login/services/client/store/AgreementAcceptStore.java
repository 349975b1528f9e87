/*
 * Keeps one accepted flag per payment method id in its own private preferences file, under a key
 * made of a fixed prefix plus the id.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per payment method: whether the user accepted its agreement.
 */
public class AgreementAcceptStore {
    private final SharedPreferences sharedPrefs;

    public AgreementAcceptStore(Context context) {
        sharedPrefs = context.getSharedPreferences("AgreementAcceptStore.xml", Context.MODE_PRIVATE);
    }

    public void setAgreementAccepted(String methodId, boolean accepted) {
        sharedPrefs.edit().putBoolean("KEY_AGREEMENT_" + methodId, accepted).apply();
    }

    public boolean isAgreementAccepted(String methodId) {
        // An id never set reads as false, so a method counts as not accepted until
        // setAgreementAccepted(id, true) is called.
        return sharedPrefs.getBoolean("KEY_AGREEMENT_" + methodId, false);
    }
}

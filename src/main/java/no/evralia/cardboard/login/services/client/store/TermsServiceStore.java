/*
 * Persists the TermsService as JSON under KEY_TERMS_SERVICE in the shared client service
 * preferences.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.TermsService;

public class TermsServiceStore extends JsonClientServiceStore<TermsService> {
    public TermsServiceStore(Context context) {
        super(context, "KEY_TERMS_SERVICE", TermsService.class);
    }
}

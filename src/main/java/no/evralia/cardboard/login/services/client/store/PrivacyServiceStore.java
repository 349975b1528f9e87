/*
 * Persists the PrivacyService as JSON under KEY_PRIVACY_SERVICE in the shared client service
 * preferences, via JsonClientServiceStore.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.PrivacyService;

public class PrivacyServiceStore extends JsonClientServiceStore<PrivacyService> {
    public PrivacyServiceStore(Context context) {
        super(context, "KEY_PRIVACY_SERVICE", PrivacyService.class);
    }
}

/*
 * Persists the FacilitiesService as JSON under KEY_FACILITIES_SERVICE in the shared client service
 * preferences, via JsonClientServiceStore.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.FacilitiesService;

public class FacilitiesServiceStore extends JsonClientServiceStore<FacilitiesService> {
    public FacilitiesServiceStore(Context context) {
        super(context, "KEY_FACILITIES_SERVICE", FacilitiesService.class);
    }
}

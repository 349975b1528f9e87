/*
 * Persists the BeaconsService as JSON under KEY_BEACONS_SERVICE in the shared client service
 * preferences, via JsonClientServiceStore.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.BeaconsService;

public class BeaconsServiceStore extends JsonClientServiceStore<BeaconsService> {
    public BeaconsServiceStore(Context context) {
        super(context, "KEY_BEACONS_SERVICE", BeaconsService.class);
    }
}

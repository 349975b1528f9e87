/*
 * Persists the ZonesService as JSON under KEY_ZONES_SERVICE in the shared client service
 * preferences.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.ZonesService;

public class ZonesServiceStore extends JsonClientServiceStore<ZonesService> {
    public ZonesServiceStore(Context context) {
        super(context, "KEY_ZONES_SERVICE", ZonesService.class);
    }
}

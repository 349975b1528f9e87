/*
 * Persists the CustomMenuService as JSON under KEY_CUSTOM_MENU_SERVICE in the shared client
 * service preferences, via JsonClientServiceStore.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.CustomMenuService;

public class CustomMenuServiceStore extends JsonClientServiceStore<CustomMenuService> {
    public CustomMenuServiceStore(Context context) {
        super(context, "KEY_CUSTOM_MENU_SERVICE", CustomMenuService.class);
    }
}

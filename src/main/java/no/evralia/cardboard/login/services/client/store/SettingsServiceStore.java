/*
 * Persists the SettingsService as JSON under KEY_SETTINGS_SERVICE; when nothing is stored,
 * ClientServicesStore substitutes a default SettingsService.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.SettingsService;

public class SettingsServiceStore extends JsonClientServiceStore<SettingsService> {
    public SettingsServiceStore(Context context) {
        super(context, "KEY_SETTINGS_SERVICE", SettingsService.class);
    }
}

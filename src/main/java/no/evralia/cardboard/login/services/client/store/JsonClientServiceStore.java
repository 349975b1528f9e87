/*
 * Generic store that serializes one ClientService subclass with Gson into the shared client
 * service preferences under a per-subclass key, and reads it back as that subclass. Subclasses
 * pass only their key and class; ProfileServiceStore and WaitlistServiceStore override save and
 * get to keep field definitions elsewhere.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import no.evralia.cardboard.login.services.client.ClientService;

/**
 * Keeps one client service as JSON under its own key. Saving null removes it, so get() then
 * returns null.
 */
public abstract class JsonClientServiceStore<T extends ClientService> extends ClientServiceStore {
    /**
     * One Gson instance shared by every store of every subclass.
     */
    private static final Gson gson = new Gson();
    private final String key;
    private final Class<T> serviceClass;

    protected JsonClientServiceStore(Context context, String key, Class<T> serviceClass) {
        super(context);
        this.key = key;
        this.serviceClass = serviceClass;
    }

    @Override
    public void save(ClientService clientService) {
        if (clientService == null) {
            sharedPrefs.edit().remove(key).apply();
        } else {
            // The cast throws ClassCastException for a service of another class, so nothing is
            // written under the wrong key.
            sharedPrefs.edit().putString(key, gson.toJson(serviceClass.cast(clientService))).apply();
        }
    }

    @Override
    public T get() {
        String json = sharedPrefs.getString(key, null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, serviceClass);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

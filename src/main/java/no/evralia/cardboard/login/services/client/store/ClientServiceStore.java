package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;

import no.evralia.cardboard.login.services.client.ClientService;

/**
 * Base of the client service stores. All of them share one private preferences file, cleared with
 * the user's data at logout.
 */
public abstract class ClientServiceStore {
    static final String PREFS_NAME = "ClientServiceStore.xml";

    protected final SharedPreferences sharedPrefs;

    public ClientServiceStore(Context context) {
        sharedPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public abstract void save(ClientService clientService);

    public abstract ClientService get();

    protected void setParkingServiceId(String key, String parkingServiceId) {
        sharedPrefs.edit().putString(key, parkingServiceId).apply();
    }

    protected String getParkingServiceIdByKey(String key) {
        return sharedPrefs.getString(key, null);
    }

    /**
     * Removes every stored client service.
     */
    public static void clearAll(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}

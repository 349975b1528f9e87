/*
 * Process-wide singleton that records whether the parking feature is available, both in memory and
 * in shared preferences. getInstance creates the single instance lazily from the application
 * context. Every public method is synchronized, so the cached Boolean and the preference entry
 * change under the same lock.
 */
package no.evralia.cardboard.login.services.client.store;

import android.annotation.SuppressLint;
import android.content.Context;

import no.evralia.cardboard.ParkoApplication;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ParkingFeatureService;

public class ParkingFeatureStore extends ClientServiceStore {

    /**
     * null means the flag has not been loaded yet; save or getHasParkingFeature fills it.
     */
    private Boolean hasParkingFeature;
    private static ParkingFeatureStore instance;

    private ParkingFeatureStore(Context context) {
        super(context);
    }

    public synchronized static ParkingFeatureStore getInstance() {
        if (instance == null) {
            instance = new ParkingFeatureStore(ParkoApplication.getContext());
        }

        return instance;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public synchronized void save(ClientService clientService) {
        ParkingFeatureService data = (ParkingFeatureService) clientService;
        // The preference is written synchronously before the cache is updated, so both sources
        // agree once save returns.
        sharedPrefs.edit().putBoolean("KEY_PARKING_FEATURE", data.hasParkingFeature).commit();
        hasParkingFeature = data.hasParkingFeature;
    }

    @Override
    public synchronized ClientService get() {
        // Uses the cached value when there is one, and otherwise reads the preference with false
        // as the default. This path does not fill the cache.
        boolean hasParkingFeature = this.hasParkingFeature != null ? this.hasParkingFeature : sharedPrefs.getBoolean("KEY_PARKING_FEATURE", false);
        ParkingFeatureService data = new ParkingFeatureService();
        data.hasParkingFeature = hasParkingFeature;

        return data;
    }

    public synchronized boolean getHasParkingFeature() {
        if (hasParkingFeature == null) {
            this.hasParkingFeature = sharedPrefs.getBoolean("KEY_PARKING_FEATURE", false);
        }
        return hasParkingFeature;
    }
}

/*
 * Process-wide singleton that records whether the charging feature is available, both in memory
 * and in shared preferences. getInstance creates the single instance lazily from the application
 * context. Every public method is synchronized, so the cached Boolean and the preference entry
 * change under the same lock.
 */
package no.evralia.cardboard.login.services.client.store;

import android.annotation.SuppressLint;
import android.content.Context;

import no.evralia.cardboard.ParkoApplication;
import no.evralia.cardboard.login.services.client.ChargingService;
import no.evralia.cardboard.login.services.client.ClientService;

public class ChargingFeatureStore extends ClientServiceStore {

    /**
     * null means the flag has not been loaded yet; save or getHasChargingFeature fills it.
     */
    private Boolean hasChargingFeature;
    private static ChargingFeatureStore instance;

    private ChargingFeatureStore(Context context) {
        super(context);
    }

    public synchronized static ChargingFeatureStore getInstance() {
        if (instance == null) {
            instance = new ChargingFeatureStore(ParkoApplication.getContext());
        }

        return instance;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public synchronized void save(ClientService clientService) {
        ChargingService data = (ChargingService) clientService;
        // The preference is written synchronously before the cache is updated, so both sources
        // agree once save returns.
        sharedPrefs.edit().putBoolean("KEY_CHARGING_FEATURE", data.hasChargingFeature).commit();
        hasChargingFeature = data.hasChargingFeature;
    }

    @Override
    public synchronized ClientService get() {
        // Uses the cached value when there is one, and otherwise reads the preference with false
        // as the default. This path does not fill the cache.
        boolean hasChargingFeature = this.hasChargingFeature != null ? this.hasChargingFeature : sharedPrefs.getBoolean("KEY_CHARGING_FEATURE", false);
        ChargingService data = new ChargingService();
        data.hasChargingFeature = hasChargingFeature;

        return data;
    }

    public synchronized boolean getHasChargingFeature() {
        if (hasChargingFeature == null) {
            this.hasChargingFeature = sharedPrefs.getBoolean("KEY_CHARGING_FEATURE", false);
        }
        return hasChargingFeature;
    }
}

package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.AutomaticReceiptService;
import no.evralia.cardboard.login.services.client.BeaconsService;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.login.services.client.PayService;
import no.evralia.cardboard.login.services.client.ProductsService;
import no.evralia.cardboard.login.services.client.ProfileService;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.ZonesService;

/**
 * Read access to the client services stored for the active parking service. A getter returns null
 * when the service is not offered; the settings always have a value.
 */
public class ClientServicesStore {
    private final Context context;

    public ClientServicesStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public ProductsService getProductsService() {
        return (ProductsService) new ProductsServiceStore(context).get();
    }

    public PayService getPayService() {
        return (PayService) new PayServiceStore(context).get();
    }

    public AutomaticReceiptService getAutomaticReceiptService() {
        return (AutomaticReceiptService) new AutomaticReceiptServiceStore(context).get();
    }

    public SettingsService getSettingsService() {
        SettingsService settingsService = new SettingsServiceStore(context).get();
        return settingsService != null ? settingsService : new SettingsService();
    }

    public ZonesService getZonesService() {
        return new ZonesServiceStore(context).get();
    }

    public FacilitiesService getFacilitiesService() {
        return new FacilitiesServiceStore(context).get();
    }

    public BeaconsService getBeaconsFeature() {
        return new BeaconsServiceStore(context).get();
    }

    /**
     * The profile service, present when the user may edit the profile.
     */
    public ProfileService getUpdateProfileFeature() {
        return new ProfileServiceStore(context).get();
    }
}

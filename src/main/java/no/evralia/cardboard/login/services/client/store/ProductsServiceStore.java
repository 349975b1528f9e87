/*
 * Flattens a ProductsService into one shared-preference entry per path or setting and rebuilds it
 * on read. Saving null writes null strings and false. In SharedPreferences a null string removes
 * that key, so a later get returns null.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ProductsService;

public class ProductsServiceStore extends ClientServiceStore {

    public ProductsServiceStore(Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        // All nine entries go through one editor and one apply, so they change in memory together.
        ProductsService productsService = (ProductsService) clientService;
        sharedPrefs.edit()
                .putString("KEY_PATH_PERMIT_SHOPS", productsService != null ? productsService.pathToPermitShops : null)
                .putString("KEY_PATH_PRODUCT_VARIANT", productsService != null ? productsService.pathToProductVariant : null)
                .putString("KEY_PATH_AQUIRE_PERMIT", productsService != null ? productsService.pathToAquirePermit : null)
                .putString("KEY_PATH_MY_PERMITS", productsService != null ? productsService.pathToMyPermits : null)
                .putString("KEY_PATH_UPDATE_PERMIT", productsService != null ? productsService.pathToUpdatePermit : null)
                .putString("KEY_PATH_TO_REALTIME_DIALOG", productsService != null ? productsService.pathToRealtimeDialog : null)
                .putString("KEY_PATH_TO_REQUEST_ORDER", productsService != null ? productsService.pathToRequestOrder : null)
                .putBoolean("KEY_REQUIRE_LOCATION_FOR_PERMIT_UNLOCK", productsService != null && productsService.requireLocationForPermitUnlock)
                .putString("KEY_LOCATION_SERVICE_CONFIRMATION",productsService != null ? productsService.locationServiceConfirmation: null)
                .apply();

    }

    @Override
    public ClientService get() {
        // Each read defaults to null when its key is missing; the location flag defaults to false.
        String pathToPermitShops = sharedPrefs.getString("KEY_PATH_PERMIT_SHOPS", null);
        String pathToProductVariant = sharedPrefs.getString("KEY_PATH_PRODUCT_VARIANT", null);
        String pathToAquirePermit = sharedPrefs.getString("KEY_PATH_AQUIRE_PERMIT", null);
        String pathToMyPermits = sharedPrefs.getString("KEY_PATH_MY_PERMITS", null);
        String pathToUpdatePermit = sharedPrefs.getString("KEY_PATH_UPDATE_PERMIT", null);
        String pathToRequestOrder = sharedPrefs.getString("KEY_PATH_TO_REQUEST_ORDER", null);
        String pathToRealtimeDialog = sharedPrefs.getString("KEY_PATH_TO_REALTIME_DIALOG", null);
        // For a null service the flag was saved as false, because the && short-circuits.
        boolean requireLocationForPermitUnlock = sharedPrefs.getBoolean("KEY_REQUIRE_LOCATION_FOR_PERMIT_UNLOCK", false);
        String locationServiceConfimation = sharedPrefs.getString("KEY_LOCATION_SERVICE_CONFIRMATION", null);

        // Only four paths decide whether a service exists. If permit shops, acquire, my permits
        // and update permit are all missing, null comes back even when pathToProductVariant or
        // pathToRequestOrder is stored. With only pathToMyPermits stored, a ProductsService is
        // returned whose other paths are null.
        if (pathToPermitShops == null && pathToAquirePermit == null && pathToMyPermits == null && pathToUpdatePermit == null) {
            return null;
        } else {
            ProductsService data = new ProductsService();
            data.pathToPermitShops = pathToPermitShops;
            data.pathToProductVariant = pathToProductVariant;
            data.pathToAquirePermit = pathToAquirePermit;
            data.pathToMyPermits = pathToMyPermits;
            data.pathToUpdatePermit = pathToUpdatePermit;
            data.pathToRequestOrder = pathToRequestOrder;
            data.pathToRealtimeDialog = pathToRealtimeDialog;
            data.requireLocationForPermitUnlock = requireLocationForPermitUnlock;
            data.locationServiceConfirmation = locationServiceConfimation;

            return data;
        }
    }
}

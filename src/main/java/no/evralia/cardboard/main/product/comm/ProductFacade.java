/*
 * Coordinates permit products between the server and local storage. The constructor reads the
 * client's ProductsService configuration and builds one request object per configured path. Each
 * public operation first checks that its request exists and has a valid path before calling the
 * server. Fetched shops and permits are held in static lists shared by every instance, and are
 * also written to ProductShopStore and PermitStore, so a failed or unavailable fetch falls back to
 * the stored copy. A permit update writes the returned permit to the store, and a DELETE also
 * drops the permit from the cached list and the store.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.location.Location;

import com.tortevio.aquarius.utils.ListUtils;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.comm.ParkoRequestResponse;
import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.login.services.client.ProductsService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.product.Product;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.PermitDialogMessage;
import no.evralia.cardboard.main.product.permit.PermitStore;
import no.evralia.cardboard.main.product.permit.ProductShopStore;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.permit.domain.Availability;
import no.evralia.cardboard.transport.TPermitAquisitionResponse;
import no.evralia.cardboard.transport.TPermitShopsResponse;
import no.evralia.cardboard.transport.TPermitUpdateResponse;
import no.evralia.parko.lund.R;

public class ProductFacade {
    /**
     * These caches are static, so they are shared across facade instances. They start empty and
     * are replaced, not merged, on each successful fetch.
     */
    private static List<PermitShop> cachedPermitShops = new ArrayList<>();
    private static List<Permit> cachedPermits = new ArrayList<>();

    private AcquirePermitRequest aquirePermitRequest;
    private PermitListRequest permitListRequest;
    private UpdatePermitRequest updatePermitRequest;
    private UpdateOrderInfoRequest updateOrderInfoRequest;

    /**
     * Both stay at their defaults, false and null, when no ProductsService is configured.
     */
    private boolean requireLocationForPermitUnlock;
    private String locationServiceConfirmation;

    private final PermitStore permitStore;
    private final ParkingFacade parkingFacade;

    @Deprecated
    public ProductFacade(Context context) {
        ClientServicesStore clientServicesStore = new ClientServicesStore(context);
        ProductsService productsService = clientServicesStore.getProductsService();

        // Without a ProductsService none of the request objects are created. Every availability
        // check below then returns false, and fetches fall back to local storage.
        if (productsService != null) {
            aquirePermitRequest = new AcquirePermitRequest(context, productsService.pathToAquirePermit);
            permitListRequest = new PermitListRequest(context, productsService.pathToMyPermits);
            updatePermitRequest = new UpdatePermitRequest(context, productsService.pathToUpdatePermit);
            // The order-info request is optional. When its path is missing, fetchOrderInfo returns
            // null.
            if (productsService.pathToRequestOrder != null) {
                updateOrderInfoRequest = new UpdateOrderInfoRequest(RequestExecutorFactory.create(context), productsService.pathToRequestOrder);
            }

            requireLocationForPermitUnlock = productsService.requireLocationForPermitUnlock;
            locationServiceConfirmation = productsService.locationServiceConfirmation;
        }
        permitStore = new PermitStore(context);
        parkingFacade = new ParkingFacade(context);
    }

    public List<PermitShop> fetchAvailableProductGroups(Context context) {
        // Unlike the other operations, this builds its request from the ProductsService read now,
        // not from state set in the constructor.
        AllPermitShopsRequest allPermitShopsRequest = createAllPermitsShopsRequest(context);
        if (isPermitProductsAvailable(allPermitShopsRequest)) {
            try {
                TPermitShopsResponse transportPermitShopsResponse = allPermitShopsRequest.fetchAvailableProducts();
                // When the response is null or the request throws, this falls through to the shops
                // already stored in ProductShopStore.
                if (transportPermitShopsResponse != null) {
                    cachedPermitShops = PermitShopMarshaller.toPermitShops(transportPermitShopsResponse.shops);
                    ProductShopStore.saveAllShops(cachedPermitShops);
                    return cachedPermitShops;
                }
            } catch (RequestExecutorException rete) {
                rete.printStackTrace();
            }
        }
        return ProductShopStore.getAllShops();
    }

    public PermitDialogMessage fetchRealtimeDialogMessage(final Context context, String permitId) throws Exception {
        ProductsService productsService = new ClientServicesStore(context).getProductsService();
        // When either the service or its realtime-dialog path is missing, the reason is logged to
        // Crashlytics and a generic Exception with the localized unknown-error text is thrown.
        // Otherwise the request's result is returned directly.
        if (productsService == null) {
            FirebaseCrashlytics.getInstance().log("Tried to fetch realtime dialog message for permit without ProductsService");
            throw new Exception(context.getString(R.string.error_unknown));
        }

        String pathToRealtimeDialog = productsService.pathToRealtimeDialog;
        if (pathToRealtimeDialog == null) {
            FirebaseCrashlytics.getInstance().log("Tried to fetch realtime dialog message for permit without pathToRealtimeDialog");
            throw new Exception(context.getString(R.string.error_unknown));
        }

        FetchRealtimeDialogRequest fetchRealTimeDialogRequest = new FetchRealtimeDialogRequest(RequestExecutorFactory.create(context), pathToRealtimeDialog);
        return fetchRealTimeDialogRequest.fetchDialog(permitId);
    }

    private AllPermitShopsRequest createAllPermitsShopsRequest(Context context) {
        // A null path is still passed on, and hasValidPath decides whether the request can be
        // used.
        String pathToPermitShops = null;
        ProductsService productsService = new ClientServicesStore(context).getProductsService();
        if (productsService != null) {
            pathToPermitShops = productsService.pathToPermitShops;
        }
        return new AllPermitShopsRequest(context, pathToPermitShops);
    }

    private boolean isPermitProductsAvailable(AllPermitShopsRequest allPermitShopsRequest) {
        return (allPermitShopsRequest != null && allPermitShopsRequest.hasValidPath());
    }

    /**
     * Post a product purchase request to the server
     *
     * @param variantSize The Size you wish to acquire
     * @param inputForm   The inputs needed for the product AKA the form fields
     * @param paymentMethodOrPreset    The payment option whose reference ID is used (May be null)
     * @return Product If you acquired a permit, this will contain that permit together with other possible issues such as parking; otherwise null
     * @throws RequestExecutorException If anything goes wrong during communication or marshalling
     */
    public Product acquirePermit(ProductVariant variantSize, InputForm inputForm, PaymentOption paymentMethodOrPreset) throws RequestExecutorException {
        if (isProductPurchaseAvailable()) {
            // Either ID may be null, and a null is passed through to the request as is.
            String sizeId = variantSize != null ? variantSize.id : null;
            String paymentMethodId = paymentMethodOrPreset != null ? paymentMethodOrPreset.getReferenceId() : null;
            TPermitAquisitionResponse transportPermitAquisitionResponse = aquirePermitRequest.aquirePermit(sizeId, paymentMethodId, inputForm);
            // A response with neither a permit nor a parking yields null, the same result as when
            // purchase is unavailable. The response must be non-null.
            if (transportPermitAquisitionResponse.permit != null || transportPermitAquisitionResponse.parking != null) {
                return Product.create(transportPermitAquisitionResponse, parkingFacade);
            }
        }
        return null;
    }

    private boolean isProductPurchaseAvailable() {
        return (aquirePermitRequest != null && aquirePermitRequest.hasValidPath());
    }

    public List<Permit> fetchPermits() {
        if (isMyPermitsAvailable()) {
            try {
                // On success, both the static cache and PermitStore are replaced. On
                // RequestExecutorException the stack trace is printed and the stored permits are
                // returned instead.
                cachedPermits = PermitShopMarshaller.toPermits(permitListRequest.fetchPermits().permits);
                permitStore.saveAllPermits(cachedPermits);
                return cachedPermits;
            } catch (RequestExecutorException rete) {
                rete.printStackTrace();
            }
        }
        return permitStore.getAllPermits();
    }

    private boolean isMyPermitsAvailable() {
        return (permitListRequest != null && permitListRequest.hasValidPath());
    }

    public Permit updatePermit(InputForm inputForm, Permit permit, PermitActionType action) throws RequestExecutorException {
        Permit permitToUpdate;
        // permit must be non-null. When updates are unavailable or the server returns no permit, a
        // new empty Permit is returned rather than null or the original.
        if (isPermitUpdateAvailable()) {
            TPermitUpdateResponse transportPermitUpdateResponse = updatePermitRequest.update(inputForm, permit.id, action);
            permitToUpdate = onUpdatePermitResponse(permit, action, transportPermitUpdateResponse);
            if (permitToUpdate != null) {
                return permitToUpdate;
            }
        }
        return new Permit();
    }

    public Permit updatePermitGate(InputForm inputForm, Permit permit, PermitActionType action, String gateId, Location location) throws RequestExecutorException {
        Permit permitToUpdate;
        if (isPermitUpdateAvailable()) {
            // This follows the same flow as updatePermit, but the request also carries the gate ID
            // and the location.
            TPermitUpdateResponse permitUpdateResponse = updatePermitRequest.updateGate(inputForm, permit.id, action, gateId, location);
            permitToUpdate = onUpdatePermitResponse(permit, action, permitUpdateResponse);
            if (permitToUpdate != null) {
                return permitToUpdate;
            }
        }
        return new Permit();
    }

    private Permit onUpdatePermitResponse(Permit permit, PermitActionType action, TPermitUpdateResponse transportPermitUpdateResponse) {
        // DELETE removes the permit from the cache and the store before the response is checked,
        // so a response without a permit leaves it removed. If the response does contain a permit,
        // that permit is written back to the store.
        if (action == PermitActionType.DELETE)
            removeFromCache(permit);
        if(transportPermitUpdateResponse.permit != null) {
            Permit updatedPermit = PermitShopMarshaller.toPermit(transportPermitUpdateResponse.permit);
            permitStore.addOrUpdatePermit(updatedPermit);
            return updatedPermit;
        }
        return null;
    }

    private boolean isPermitUpdateAvailable() {
        return (updatePermitRequest != null && updatePermitRequest.hasValidPath());
    }

    private void removeFromCache(Permit permit) {
        if (cachedPermits != null) {
            // The list removal relies on Permit's equals method, while the store removal goes by
            // id.
            cachedPermits.remove(permit);
        }
        permitStore.removePermit(permit.id);
    }

    public void addOrUpdatePermitCardToCache(Permit permit) {
        permitStore.addOrUpdatePermit(permit);
        // The whole cache is reloaded from the store, so the cache matches storage after the
        // write.
        cachedPermits = permitStore.getAllPermits();
    }

    public Observable<List<PermitShop>> rxGetCachedProductGroups() {
        // A null or empty cache falls back to storage, and the result is emitted as a single-item
        // Observable.
        if (ListUtils.notNullOrEmpty(cachedPermitShops)) {
            return Observable.just(cachedPermitShops);
        }
        return Observable.just(ProductShopStore.getAllShops());
    }

    public static boolean isCached(Permit permit) {
        // Static like the cache. contains depends on Permit's equals method.
        return cachedPermits != null && cachedPermits.contains(permit);
    }

    public Observable<List<Permit>> rxGetCachedPermits() {
        if (ListUtils.notNullOrEmpty(cachedPermits)) {
            return Observable.just(cachedPermits);
        }
        return Observable.just(permitStore.getAllPermits());
    }

    public boolean requireLocationForPermitUnlock() {
        return requireLocationForPermitUnlock;
    }

    public String getLocationServiceConfirmation() {
        return locationServiceConfirmation;
    }

    public Availability fetchOrderInfo(String orderId, InputForm pendingInput) {
        if (updateOrderInfoRequest != null) {
            // pendingInput must be non-null. A Success yields its data cast to Availability. An
            // Error is printed and recorded in Crashlytics, and the method then returns null, as
            // it does for any other result.
            ParkoRequestResponse<Availability> response = updateOrderInfoRequest.fetchOrderInfo(orderId, pendingInput.getFormFields());
            if (response instanceof ParkoRequestResponse.Success) {
                ParkoRequestResponse.Success success = (ParkoRequestResponse.Success) response;
                return (Availability) success.getData();
            } else if (response instanceof ParkoRequestResponse.Error) {
                ParkoRequestResponse.Error error = (ParkoRequestResponse.Error) response;
                error.getException().printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(error.getException());
            }
        }
        return null;
    }
}

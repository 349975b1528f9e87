/*
 * Client service of type PRODUCTS holding resource paths for permit shops, variants, acquiring,
 * listing and updating permits, orders and realtime dialogs, plus location settings for permit
 * unlock.
 */
package no.evralia.cardboard.login.services.client;

public class ProductsService extends ClientService {
    public String pathToProductVariant;
    public String pathToPermitShops;
    public String pathToAquirePermit;
    public String pathToMyPermits;
    public String pathToUpdatePermit;
    public String pathToRequestOrder;
    public String pathToRealtimeDialog;
    public boolean requireLocationForPermitUnlock;
    public String locationServiceConfirmation;

    public ProductsService() {
        super(ClientServiceType.PRODUCTS);
    }
}

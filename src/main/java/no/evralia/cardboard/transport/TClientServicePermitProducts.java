/*
 * Serializable holder of the path strings for permit products, purchases, payments and dialogs,
 * along with three feature settings.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServicePermitProducts implements Serializable {
    public String pathToPermitProducts;
    public String pathToAquirePermit;
    public String pathToMyPermits;
    public String pathToUpdatePermit;
    public String pathToPermitShops;
    public String pathToProductVariant;
    public String pathToRequestOrder;
    public String pathToPermitPayment;
    public String pathToOrderCancel;
    public String pathToDialogMessage;
    public String locationServiceConfirmation;
    /**
     * The initializers give these values unless something overwrites them after construction:
     * most-recent purchase on, product filtering off, unlock mode ANYWHERE.
     */
    public boolean showMostRecentPurchaseFeature = true;
    public boolean filterProductsFeature = false;
    public TUnlockActionMode unlockActionMode = TUnlockActionMode.ANYWHERE;
}

package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;

/**
 * A permit just bought, with the receipt to show for it (the receipt may be null).
 */
public class AcquiredPermit implements Serializable {
    public Permit permit;
    public PermitReceipt permitReceipt;

    public AcquiredPermit() {
    }
}

/*
 * Title and message of the receipt shown after a permit purchase.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;

public class PermitReceipt implements Serializable {
    public String permitReceiptTitle;
    public String permitReceiptMessage;

    public PermitReceipt() {
    }
}

package no.evralia.cardboard.main.payment;

import java.io.Serializable;

/**
 * A way of paying that the user can register an option for (card, invoice, ...).
 */
public class PaymentMethod implements Serializable {

    public String methodId;
    public PaymentOptionCategory category;
    public String methodName;
    public String sourceName;
    public String agreementUrl;
    public boolean allowMultiple;
    /** Position in the add-method list; methods without an order share 0. */
    public int sortOrder = 0;

    public PaymentMethod(String methodId, PaymentOptionCategory category, String methodName, String sourceName,
                         String agreementUrl, boolean allowMultiple) {
        this.methodId = methodId;
        this.category = category;
        this.methodName = methodName;
        this.sourceName = sourceName;
        this.agreementUrl = agreementUrl;
        this.allowMultiple = allowMultiple;
    }
}

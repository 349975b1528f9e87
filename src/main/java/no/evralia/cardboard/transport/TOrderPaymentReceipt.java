/*
 * A serializable holder of an order's receipt details, where every field is a nullable string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Payment receipt of an order.
 */
public class TOrderPaymentReceipt implements Serializable {
    public String itemId;
    public String paymentOptionName;
    public String paidAt;
    public String companyName;
    public String orgNo;
}

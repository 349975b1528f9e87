package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Payment methods the user can add, and their agreement link.
 */
public class TClientServicePay implements Serializable {
    public String agreementUrl;
    public TPaymentMethod[] paymentMethods;
}

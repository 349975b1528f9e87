package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A payment method that can be added; category is a TPaymentOptionCategory name.
 */
public class TPaymentMethod implements Serializable {
    public String methodId;
    public String category;
    public String methodName;
    public String sourceName;
    public String agreementUrl;
    public Boolean allowMultiple;
}

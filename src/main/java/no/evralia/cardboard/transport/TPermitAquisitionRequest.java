package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Buys a product variant; paymentOptionId null means the default option.
 */
public class TPermitAquisitionRequest implements Serializable {
    public String productVariantId;
    public String paymentOptionId;
    public TFormFieldValue[] formData;
}

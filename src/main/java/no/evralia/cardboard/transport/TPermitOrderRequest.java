package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks whether a product variant can be ordered with the given form data.
 */
public class TPermitOrderRequest implements Serializable {
    public String productVariantId;
    public TFormFieldValue[] formData;
}

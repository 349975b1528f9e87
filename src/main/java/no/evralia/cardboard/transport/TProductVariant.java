/*
 * A serializable holder of one variant's id, price, terms, availability and form fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * One buyable variant of a product.
 */
public class TProductVariant implements Serializable {
    public String id;
    public String scope;
    /**
     * This field is boxed, so it may be null.
     */
    public Integer priceCents;
    public String description;
    public String termsUrl;
    public TAvailability availability;
    public TFormField[] formFields;
}

package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

/**
 * One purchasable variant (size, duration, ...) of a permit product.
 */
public class ProductVariant implements Serializable {
    public String id;
    public String scope;
    public Integer priceCents;
    public String description;
    public String termsUrl;
    /** Number of items in stock, or null when the server does not count them. */
    public Integer availability;
    public boolean inStock;
    public List<InputFieldDefinition> inputFieldDefinitions;

    public ProductVariant(String id) {
        this.id = id;
    }
}

/*
 * A permit product: its texts, purchasable variants and the places it covers.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.List;

public class PermitProduct implements Serializable {
    public String name;
    public String description;
    public List<ProductVariant> variants;
    public List<String> places;

    public PermitProduct() {
    }
}

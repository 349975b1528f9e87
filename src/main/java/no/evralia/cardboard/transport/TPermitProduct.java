package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A product with its variants and the places it is valid in.
 */
public class TPermitProduct implements Serializable {
    public String name;
    public String description;
    public TProductVariant[] variants;
    public String[] places;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Entry point of a permit shop, named by category.
 */
public class TPermitSimpleShop implements Serializable {
    public TPermitCategoryType shopType;
    public String startActionText;
    public String path;
}

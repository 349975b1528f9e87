package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Category of a product with its button texts.
 */
public class TPermitCategory implements Serializable {
    public String name;
    public TPermitCategoryType type;
    public String startActionText;
    public String aquireActionText;
}

/*
 * Holds one permit shop entry as three mutable fields, set through the all-field constructor or
 * the setters with no validation, so any of them may be null.
 */
package no.evralia.cardboard.db;

import no.evralia.cardboard.permit.domain.PermitCategoryType;

/**
 * A permit shop entry point (greenDAO entity of table PERMIT_SHOP, which has no key).
 */
public class DBPermitShop {

    private String startActionText;
    private PermitCategoryType shopType;
    private String path;

    public DBPermitShop() {
    }

    /**
     * Parameter order is text, type, path; the two Strings sit at either end, so swapping them
     * still compiles.
     */
    public DBPermitShop(String startActionText, PermitCategoryType shopType, String path) {
        this.startActionText = startActionText;
        this.shopType = shopType;
        this.path = path;
    }

    public String getStartActionText() {
        return startActionText;
    }

    public void setStartActionText(String startActionText) {
        this.startActionText = startActionText;
    }

    public PermitCategoryType getShopType() {
        return shopType;
    }

    public void setShopType(PermitCategoryType shopType) {
        this.shopType = shopType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}

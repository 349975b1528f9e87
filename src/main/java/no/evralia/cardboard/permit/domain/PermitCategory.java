/*
 * Serializable permit category holding its name, its type and its two action texts.
 */
package no.evralia.cardboard.permit.domain;

import java.io.Serializable;

public class PermitCategory implements Serializable {
    public String name;
    public PermitCategoryType type;
    public String startActionText;
    public String aquireActionText;

    public PermitCategory() {
    }
}

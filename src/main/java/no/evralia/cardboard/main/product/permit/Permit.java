/*
 * A serializable permit record whose public fields are filled by its callers. Equality and hashing
 * use id alone, so two instances with the same id but different dates, actions or texts count as
 * equal, and two permits with null ids are equal too.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.permit.domain.PermitCategoryType;

/**
 * A permit the user holds. Two permits are the same permit when their ids are equal.
 */
public class Permit implements Serializable {
    public String id;
    public PermitCategoryType permitCategoryType;
    public String permitCategoryName;
    public String name;
    public String scope;
    public List<InputFieldDefinition> inputFieldDefinitions;
    public Date validFrom;
    public Date expiresAt;
    public List<PermitAction> actions;
    public String errorMessage;
    public PermitDialogMessage dialogMessage;
    public Subscription subscription;
    public List<Gate> gates;
    public Boolean businessPayer;

    public Permit() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also accepts subclasses of Permit.
        if (!(o instanceof Permit)) return false;
        return Objects.equals(id, ((Permit) o).id);
    }

    /**
     * Hashing the id alone keeps equal permits in the same hash bucket, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}

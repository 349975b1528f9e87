/*
 * A serializable holder of one permit's data: its category, form fields, validity texts, actions,
 * messages, subscription and gates.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A permit the user holds; validFrom and expiresAt are date-time texts.
 */
public class TPermit implements Serializable {
    public String id;
    public TPermitCategoryType categoryType;
    public String categoryName;
    public String name;
    public String scope;
    public TFormField[] formFields;
    public String validFrom;
    public String expiresAt;
    public TPermitAction[] actions;
    public String warningMessage;
    public TDialogMessage dialogMessage;
    public TSubscription subscription;
    public TGate[] gates;
    /**
     * This field is a boxed Boolean, so it can be null when unset.
     */
    public Boolean businessPayer;
}

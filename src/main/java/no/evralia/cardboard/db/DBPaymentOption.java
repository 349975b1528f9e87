/*
 * Carries one stored payment option of the user as mutable fields. It has a no-argument
 * constructor, an all-field constructor in declaration order, and one plain getter and setter per
 * field. The three flags are boxed Booleans and the expiry date and user note are object
 * references, so every field may be null. The class stores what it is given and enforces no
 * relation between isDefault and canBeSetAsDefault.
 */
package no.evralia.cardboard.db;

import java.util.Date;

import no.evralia.cardboard.main.history.domain.UserNote;
import no.evralia.cardboard.main.payment.PaymentOptionCategory;

/**
 * A stored payment option of the user (greenDAO entity of table PAYMENT_OPTIONS).
 */
public class DBPaymentOption {

    private String referenceId;
    private String sourceName;
    private String caption;
    /**
     * The Date is kept by reference through plain assignment, so changing the passed Date later
     * also changes this option's expiry.
     */
    private Date expiryDate;
    private Boolean deletable;
    private PaymentOptionCategory category;
    private UserNote userNote;
    /**
     * Boxed like deletable and canBeSetAsDefault, so test it with Boolean.TRUE.equals(...);
     * unboxing a null value throws.
     */
    private Boolean isDefault;
    private Boolean canBeSetAsDefault;

    public DBPaymentOption() {
    }

    /**
     * Positional parameters: referenceId, sourceName and caption are adjacent Strings, and
     * isDefault and canBeSetAsDefault are adjacent Booleans, so swapping either group still
     * compiles.
     */
    public DBPaymentOption(String referenceId, String sourceName, String caption, Date expiryDate, Boolean deletable, PaymentOptionCategory category, UserNote userNote, Boolean isDefault, Boolean canBeSetAsDefault) {
        this.referenceId = referenceId;
        this.sourceName = sourceName;
        this.caption = caption;
        this.expiryDate = expiryDate;
        this.deletable = deletable;
        this.category = category;
        this.userNote = userNote;
        this.isDefault = isDefault;
        this.canBeSetAsDefault = canBeSetAsDefault;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public PaymentOptionCategory getCategory() {
        return category;
    }

    public void setCategory(PaymentOptionCategory category) {
        this.category = category;
    }

    public UserNote getUserNote() {
        return userNote;
    }

    public void setUserNote(UserNote userNote) {
        this.userNote = userNote;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getCanBeSetAsDefault() {
        return canBeSetAsDefault;
    }

    public void setCanBeSetAsDefault(Boolean canBeSetAsDefault) {
        this.canBeSetAsDefault = canBeSetAsDefault;
    }

}

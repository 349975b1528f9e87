package no.evralia.cardboard.main.payment;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import no.evralia.cardboard.main.history.domain.UserNote;

/**
 * A registered payment option. Two options are equal when their reference ids are equal, so
 * edits to the note or the default flag do not make an option a different one.
 */
public class PaymentOption implements Serializable {

    private final String referenceId;
    public String sourceName;
    public String caption;
    public Date expiryDate;
    public boolean deletable;
    public PaymentOptionCategory category;
    public UserNote userNote;
    public DefaultPaymentOption defaultPaymentOption;

    public PaymentOption(String referenceId, String sourceName, String caption, Date expiryDate, boolean deletable,
                         PaymentOptionCategory category, UserNote userNote, DefaultPaymentOption defaultPaymentOption) {
        this.referenceId = referenceId;
        this.sourceName = sourceName;
        this.caption = caption;
        this.expiryDate = expiryDate;
        this.deletable = deletable;
        this.category = category;
        this.userNote = userNote;
        this.defaultPaymentOption = defaultPaymentOption;
    }

    public String getReferenceId() {
        return referenceId;
    }

    /**
     * True when the user can change something about this option in edit mode.
     */
    public boolean hasEditableProperty() {
        return deletable
                || (userNote != null && userNote.getEditable())
                || (defaultPaymentOption != null && defaultPaymentOption.getCanBeSetAsDefault());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentOption)) return false;
        return Objects.equals(referenceId, ((PaymentOption) o).referenceId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(referenceId);
    }
}

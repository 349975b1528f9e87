package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A stored payment option (card, invoice agreement ...); expiryDate is a date text.
 */
public class TPaymentOption implements Serializable {
    public String referenceId;
    public String sourceName;
    public String caption;
    public String expiryDate;
    public boolean deletable;
    public TPaymentOptionCategory category;
    public TUserNote userNote;
    public TDefaultPaymentOption defaultPaymentOption;
}

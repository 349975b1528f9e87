package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Sets the user's note on a payment option.
 */
public class TPaymentOptionNoteRequest implements Serializable {
    public String referenceId;
    public String userNote;
}

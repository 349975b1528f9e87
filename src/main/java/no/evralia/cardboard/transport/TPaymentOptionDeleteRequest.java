package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Deletes a payment option.
 */
public class TPaymentOptionDeleteRequest implements Serializable {
    public String referenceId;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Makes a payment option the default one.
 */
public class TSetDefaultPaymentOptionRequest implements Serializable {
    public String referenceId;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Whether a payment option is the default one and may become it.
 */
public class TDefaultPaymentOption implements Serializable {
    public boolean isDefault;
    public boolean canBeSetAsDefault;
}

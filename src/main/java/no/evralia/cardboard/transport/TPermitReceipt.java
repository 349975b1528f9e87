package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Receipt shown after buying a permit.
 */
public class TPermitReceipt implements Serializable {
    public String title;
    public String message;
}

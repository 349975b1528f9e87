package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Sends the receipt of an order to an e-mail address.
 */
public class TOrderReceiptRequest implements Serializable {
    public String itemId;
    public String emailReceiver;
}

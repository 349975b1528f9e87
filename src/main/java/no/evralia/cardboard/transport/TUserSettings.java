package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Receipt settings of the user.
 */
public class TUserSettings implements Serializable {
    public String receiptEmail;
    public Boolean purchaseReceiptEnabled;
}

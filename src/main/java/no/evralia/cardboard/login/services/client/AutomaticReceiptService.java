/*
 * Client service tagged AUTOMATIC_RECEIPT, carrying only the boolean hasAutomaticReceipt.
 */
package no.evralia.cardboard.login.services.client;

public class AutomaticReceiptService extends ClientService {
    public boolean hasAutomaticReceipt;

    public AutomaticReceiptService() {
        super(ClientServiceType.AUTOMATIC_RECEIPT);
    }
}

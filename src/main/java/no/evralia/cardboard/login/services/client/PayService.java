/*
 * Client service tagged PAY that holds the list of payment methods and an agreement URL.
 */
package no.evralia.cardboard.login.services.client;

import java.util.List;

import no.evralia.cardboard.main.payment.PaymentMethod;

public class PayService extends ClientService {
    public List<PaymentMethod> paymentMethods;
    public String agreementUrl;

    public PayService() {
        super(ClientServiceType.PAY);
    }
}

/*
 * Response that ends card creation, with the masked number, the payment option id and the card
 * reference.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TCCPayFinalizeCreateCreditCardResponse extends TBaseResponse {
    public String maskedCreditCardNumber;
    public String paymentOptionId;
    public String creditCardReference;
}

/*
 * Response carrying the user's payment options as an array on top of the base response.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPaymentOptionsResponse extends TBaseResponse {
    public TPaymentOption[] paymentOptions;
}

/*
 * Card deletion response that adds no fields beyond the shared base response.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TCCPayDeleteCreditCardResponse extends TBaseResponse {
}

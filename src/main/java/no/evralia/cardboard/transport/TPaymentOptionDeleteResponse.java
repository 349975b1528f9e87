/*
 * Response type for deleting a payment option, adding no fields to the base response.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPaymentOptionDeleteResponse extends TBaseResponse {
    // Nothing, only baseresponse
}

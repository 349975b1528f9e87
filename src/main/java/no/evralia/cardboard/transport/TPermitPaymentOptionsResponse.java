/*
 * Response carrying payment option groups for a permit beyond the base response fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitPaymentOptionsResponse extends TBaseResponse {
    public TPaymentOptionGroup[] groups;
}

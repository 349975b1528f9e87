/*
 * Response carrying an array of simple permit shop entries beyond the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitShopsResponse extends TBaseResponse {
    public TPermitSimpleShop[] shops;
}

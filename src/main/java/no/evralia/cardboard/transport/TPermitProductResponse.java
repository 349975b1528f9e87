/*
 * Response carrying one permit product together with its permit category.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitProductResponse extends TBaseResponse {
    public TPermitCategory category;
    public TPermitProduct product;
}

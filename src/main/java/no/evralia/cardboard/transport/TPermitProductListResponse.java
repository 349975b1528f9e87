/*
 * Response listing permit shops and permit product groups as two separate arrays.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitProductListResponse extends TBaseResponse {
    public TPermitShop[] shops;
    public TPermitProductGroup[] productGroups;
}

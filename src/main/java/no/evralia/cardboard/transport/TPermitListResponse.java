/*
 * Response carrying a list of permits as an array alongside the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitListResponse extends TBaseResponse {
    public TPermit[] permits;
}

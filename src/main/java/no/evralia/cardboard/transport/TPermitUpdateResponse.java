/*
 * Response returning the permit after an update, beyond the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitUpdateResponse extends TBaseResponse {
    public TPermit permit;
}

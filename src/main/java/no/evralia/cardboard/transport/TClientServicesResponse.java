/*
 * Response body that wraps the client service definitions in one field.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TClientServicesResponse extends TBaseResponse {
    public TClientServiceDefinitions services;
}

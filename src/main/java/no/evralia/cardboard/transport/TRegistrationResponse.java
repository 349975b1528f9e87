/*
 * Response type for registration, adding no fields to the base response.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TRegistrationResponse extends TBaseResponse {
    // No specific values
}

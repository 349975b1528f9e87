/*
 * Inherits everything from TColumbiaFormValidationResponse; it declares no own members.
 */
package no.evralia.columbia.transport;

public class TColumbiaUserMatchResponse extends TColumbiaFormValidationResponse {
}

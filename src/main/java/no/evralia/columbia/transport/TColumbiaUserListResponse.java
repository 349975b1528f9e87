/*
 * Inherits everything from TColumbiaFormValidationResponse and declares nothing of its own.
 */
package no.evralia.columbia.transport;

public class TColumbiaUserListResponse extends TColumbiaFormValidationResponse {
}

/*
 * Response type adding nothing to TBaseResponse; other responses here extend it.
 */
package no.evralia.columbia.transport;

public class TColumbiaFormValidationResponse extends TBaseResponse {
}

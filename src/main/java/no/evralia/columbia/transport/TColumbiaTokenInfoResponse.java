/*
 * Response type that adds no fields or methods to TBaseResponse.
 */
package no.evralia.columbia.transport;

public class TColumbiaTokenInfoResponse extends TBaseResponse {
}

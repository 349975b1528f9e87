/*
 * Response body that adds a single response message string to the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TFeedbackResponse extends TBaseResponse {
    public String responseMessage;
}

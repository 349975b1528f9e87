package no.evralia.cardboard.transport;

/**
 * A filled-in feedback form for the given parking service.
 */
public class TFeedbackRequest {
    public String parkingServiceId;
    public TFormFieldValue[] fields;
}

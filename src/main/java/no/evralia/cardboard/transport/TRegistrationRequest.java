package no.evralia.cardboard.transport;

/**
 * The filled-in registration form.
 */
public class TRegistrationRequest {
    public TFormFieldValue[] fields;
}

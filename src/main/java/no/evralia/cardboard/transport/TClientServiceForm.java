package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A form-based service (feedback, registration, profile).
 */
public class TClientServiceForm implements Serializable {
    public String title;
    public String description;
    public TFormField[] fields;
}

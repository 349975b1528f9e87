package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A filled-in form field.
 */
public class TFormFieldValue implements Serializable {
    public String name;
    public String value;
}

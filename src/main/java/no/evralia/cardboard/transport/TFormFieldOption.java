package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * One allowed value of a form field and its display text.
 */
public class TFormFieldOption implements Serializable {
    public String text;
    public String value;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A form field; minimum and maximum are date texts for DATE fields.
 */
public class TFormField implements Serializable {
    public String caption;
    public TFormFieldType type;
    public String name;
    public String value;
    public boolean required;
    public boolean editable;
    public String minimum;
    public String maximum;
    public TFormFieldOption[] options;
    public String infoUrl;
    public String infoText;
}

package no.evralia.cardboard.input;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

/**
 * A server-defined form: its description, fields, price and texts for the submit step.
 */
public class InputFormDefinition implements Serializable {
    public String descriptionTitle;
    public String description;
    public List<InputFieldDefinition> fieldDefinitions;
    public int priceCents;
    public String submitText;
    public String progressText;
    public String termsUrl;

    public InputFormDefinition() {
    }
}

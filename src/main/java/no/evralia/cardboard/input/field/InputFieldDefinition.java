package no.evralia.cardboard.input.field;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputFieldUsageCategory;

/**
 * One server-defined form field and its current value.
 */
public class InputFieldDefinition implements Serializable {
    public String inputHint;
    public InputFieldType inputFieldType;
    public String fieldName;
    public String fieldValue;
    public boolean required;
    /** Fields are editable unless the server says otherwise. */
    public boolean editable = true;
    public Date minimum;
    public Date maximum;
    public List<InputFieldOption> inputFieldOptions;
    public String infoUrl;
    public String infoText;
    public InputFieldUsageCategory inputFieldUsageCategory;

    public InputFieldDefinition() {
    }
}

/*
 * Converts form data in both directions between transport objects and the app's input model.
 * Incoming TFormField arrays become InputFieldDefinition lists. Each definition copies the field's
 * caption, name, value, flags, min and max dates parsed by DateParser, options and info links. Its
 * transport type is mapped to an InputFieldType. Outgoing values are built either from an
 * InputForm's name-to-value map or from a list of definitions, and each entry becomes a
 * TFormFieldValue carrying only a name and a value. All methods are static and hold no state.
 */
package no.evralia.cardboard.input.field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.transport.TFormField;
import no.evralia.cardboard.transport.TFormFieldOption;
import no.evralia.cardboard.transport.TFormFieldType;
import no.evralia.cardboard.transport.TFormFieldValue;
import no.evralia.cardboard.utils.date.DateParser;

public class InputFieldMarshaller {
    /**
     * A null array gives an empty list, never null. Each array element must be non-null, since its
     * fields are read directly.
     */
    public static List<InputFieldDefinition> toInputDefinitions(TFormField[] formFields) {
        List<InputFieldDefinition> fields = new ArrayList<>();
        if (formFields != null) {
            for (TFormField formField : formFields) {
                InputFieldDefinition inputField = toInputFieldDefinition(formField);
                fields.add(inputField);
            }
        }
        return fields;
    }

    /**
     * The transport caption becomes the input hint. The minimum and maximum strings are turned
     * into dates by DateParser, and options go through toInputFieldOptions.
     */
    private static InputFieldDefinition toInputFieldDefinition(TFormField formField) {
        InputFieldDefinition field = new InputFieldDefinition();
        field.inputHint = formField.caption;
        field.inputFieldType = toInputFieldType(formField.type);
        field.fieldName = formField.name;
        field.fieldValue = formField.value;
        field.required = formField.required;
        field.editable = formField.editable;
        field.minimum = DateParser.parseDate(formField.minimum);
        field.maximum = DateParser.parseDate(formField.maximum);
        field.inputFieldOptions = toInputFieldOptions(formField.options);
        field.infoUrl = formField.infoUrl;
        field.infoText = formField.infoText;
        return field;
    }

    /**
     * A null options array yields an empty list, so callers get a list either way. Each option
     * keeps its text and value, in array order.
     */
    private static List<InputFieldOption> toInputFieldOptions(TFormFieldOption[] formFieldOptions) {
        List<InputFieldOption> fieldOptions = new ArrayList<>();
        if (formFieldOptions != null) {
            for (TFormFieldOption formFieldOption : formFieldOptions) {
                InputFieldOption inputFieldOption = new InputFieldOption(formFieldOption.text, formFieldOption.value);
                fieldOptions.add(inputFieldOption);
            }
        }
        return fieldOptions;
    }

    /**
     * Maps transport types one to one, except that PLATENO becomes REGNUMBER and every type not
     * listed falls back to TEXT. A null type makes the switch throw NullPointerException.
     */
    private static InputFieldType toInputFieldType(TFormFieldType formFieldType) {
        switch (formFieldType) {
            case PASSWORD:
                return InputFieldType.PASSWORD;
            case EMAIL:
                return InputFieldType.EMAIL;
            case DIGITS:
                return InputFieldType.DIGITS;
            case PLATENO:
                return InputFieldType.REGNUMBER;
            case DATE:
                return InputFieldType.DATE;
            case BOAT_ID:
                return InputFieldType.BOAT_ID;
            case BOOL:
                return InputFieldType.BOOL;
            case MULTILINE:
                return InputFieldType.MULTILINE;
            default:
                return InputFieldType.TEXT;
        }
    }

    /**
     * Returns null, not an empty array, when the form is null or its map is null or empty.
     * Otherwise each map entry becomes one value, in the map's iteration order; for example
     * {"name": "x"} gives a single value named name with value x.
     */
    public static TFormFieldValue[] toTransportFormFieldValues(InputForm inputForm) {
        if (inputForm != null) {
            Map<String, String> formFields = inputForm.getFormFields();
            if (formFields != null && !formFields.isEmpty()) {
                List<TFormFieldValue> transportFormFields = new ArrayList<>();
                for (Map.Entry<String, String> entry : formFields.entrySet()) {
                    TFormFieldValue field = toTransportField(entry);
                    transportFormFields.add(field);
                }
                return transportFormFields.toArray(new TFormFieldValue[0]);
            }
        }
        return null;
    }

    private static TFormFieldValue toTransportField(Map.Entry<String, String> entrySet) {
        TFormFieldValue field = new TFormFieldValue();
        field.name = entrySet.getKey();
        field.value = entrySet.getValue();
        return field;
    }

    /**
     * Unlike toTransportFormFieldValues, a null or empty list gives an empty array rather than
     * null. Only each definition's name and current value are sent; type, limits and options are
     * dropped.
     */
    public static TFormFieldValue[] toTransportFormFields(List<InputFieldDefinition> formFieldsDefinitions) {
        List<TFormFieldValue> formFields = new ArrayList<>();
        if (formFieldsDefinitions != null && !formFieldsDefinitions.isEmpty()) {
            for (InputFieldDefinition definition : formFieldsDefinitions) {
                formFields.add(toTransportFormField(definition));
            }
        }
        return formFields.toArray(new TFormFieldValue[0]);
    }

    private static TFormFieldValue toTransportFormField(InputFieldDefinition formFieldsDefinitions) {
        TFormFieldValue formField = new TFormFieldValue();
        formField.name = formFieldsDefinitions.fieldName;
        formField.value = formFieldsDefinitions.fieldValue;
        return formField;
    }
}

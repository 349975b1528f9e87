package no.evralia.cardboard.db;

import no.evralia.cardboard.input.InputFieldType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores an InputFieldType as its name; a name this version does not know reads back as TEXT.
 */
public class PropertyConverterInputFieldType implements PropertyConverter<InputFieldType, String> {

    @Override
    public InputFieldType convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        for (InputFieldType type : InputFieldType.values()) {
            if (type.name().equals(databaseValue)) {
                return type;
            }
        }
        return InputFieldType.TEXT;
    }

    @Override
    public String convertToDatabaseValue(InputFieldType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}

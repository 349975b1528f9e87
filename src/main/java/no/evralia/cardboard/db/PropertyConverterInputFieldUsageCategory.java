package no.evralia.cardboard.db;

import no.evralia.cardboard.input.InputFieldUsageCategory;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores an InputFieldUsageCategory as its ordinal, which is what InputFieldDefinitionStore queries
 * by; an ordinal out of range reads back as null.
 */
public class PropertyConverterInputFieldUsageCategory implements PropertyConverter<InputFieldUsageCategory, Integer> {

    @Override
    public InputFieldUsageCategory convertToEntityProperty(Integer databaseValue) {
        InputFieldUsageCategory[] values = InputFieldUsageCategory.values();
        if (databaseValue == null || databaseValue < 0 || databaseValue >= values.length) {
            return null;
        }
        return values[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(InputFieldUsageCategory entityProperty) {
        return entityProperty == null ? null : entityProperty.ordinal();
    }
}

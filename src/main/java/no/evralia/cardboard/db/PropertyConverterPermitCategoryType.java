package no.evralia.cardboard.db;

import no.evralia.cardboard.permit.domain.PermitCategoryType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a PermitCategoryType as its name; a name this version does not know reads back as UNKNOWN.
 */
public class PropertyConverterPermitCategoryType implements PropertyConverter<PermitCategoryType, String> {

    @Override
    public PermitCategoryType convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        for (PermitCategoryType type : PermitCategoryType.values()) {
            if (type.name().equals(databaseValue)) {
                return type;
            }
        }
        return PermitCategoryType.UNKNOWN;
    }

    @Override
    public String convertToDatabaseValue(PermitCategoryType entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}

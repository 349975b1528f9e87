package no.evralia.cardboard.main.payment;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a PaymentOptionCategory as its ordinal; an ordinal out of range reads back as null.
 */
public class PaymentOptionCategoryConverter implements PropertyConverter<PaymentOptionCategory, Integer> {

    @Override
    public PaymentOptionCategory convertToEntityProperty(Integer databaseValue) {
        PaymentOptionCategory[] values = PaymentOptionCategory.values();
        if (databaseValue == null || databaseValue < 0 || databaseValue >= values.length) {
            return null;
        }
        return values[databaseValue];
    }

    @Override
    public Integer convertToDatabaseValue(PaymentOptionCategory entityProperty) {
        return entityProperty == null ? null : entityProperty.ordinal();
    }
}

/*
 * A plain holder for one stored form field row, read and written by DBInputFieldDefinitionDao.
 * Both enum fields are kept as enums here and are converted only when the DAO binds or reads them.
 */
package no.evralia.cardboard.db;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputFieldUsageCategory;

/**
 * A stored form field of a client service (greenDAO entity of table INPUT_FIELD_DEFINITIONS); the usage category is stored as its ordinal.
 */
public class DBInputFieldDefinition {

    /**
     * Null until the row is inserted; the DAO's updateKeyAfterInsert then sets it to the SQLite
     * row ID.
     */
    private Long id;
    private String parkingServiceId;
    private String inputHint;
    private String fieldName;
    private String fieldValue;
    /**
     * Primitive, so it is false in an object made by the no-arg constructor and can never be null;
     * the DAO stores it in a NOT NULL column as 1 or 0.
     */
    private boolean required;
    /**
     * PropertyConverterInputFieldType converts it to text for storage; a null value is stored as
     * SQL NULL.
     */
    private InputFieldType inputFieldType;
    private InputFieldUsageCategory inputFieldUsageCategory;

    /**
     * Leaves required false and every other field null.
     */
    public DBInputFieldDefinition() {
    }

    public DBInputFieldDefinition(Long id, String parkingServiceId, String inputHint, String fieldName, String fieldValue, boolean required, InputFieldType inputFieldType, InputFieldUsageCategory inputFieldUsageCategory) {
        this.id = id;
        this.parkingServiceId = parkingServiceId;
        this.inputHint = inputHint;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.required = required;
        this.inputFieldType = inputFieldType;
        this.inputFieldUsageCategory = inputFieldUsageCategory;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParkingServiceId() {
        return parkingServiceId;
    }

    public void setParkingServiceId(String parkingServiceId) {
        this.parkingServiceId = parkingServiceId;
    }

    public String getInputHint() {
        return inputHint;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * Named getRequired rather than isRequired; the DAO calls it by this name.
     */
    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public InputFieldType getInputFieldType() {
        return inputFieldType;
    }

    public void setInputFieldType(InputFieldType inputFieldType) {
        this.inputFieldType = inputFieldType;
    }

    public InputFieldUsageCategory getInputFieldUsageCategory() {
        return inputFieldUsageCategory;
    }

    public void setInputFieldUsageCategory(InputFieldUsageCategory inputFieldUsageCategory) {
        this.inputFieldUsageCategory = inputFieldUsageCategory;
    }

}

/*
 * Holds one saved vehicle as six mutable, nullable fields, set through the all-field constructor
 * or the per-field setters, with no validation of the registration or colour text.
 */
package no.evralia.cardboard.db;

/**
 * A vehicle the user saved (greenDAO entity of table VEHICLES); createdAt in epoch milliseconds.
 */
public class DBVehicle {

    private String id;
    /**
     * A boxed Long rather than a Date, so it may be null and is stored as a plain number with no
     * conversion.
     */
    private Long createdAt;
    private String name;
    private String regNumber;
    private String rgbHexColor;
    private String info;

    public DBVehicle() {
    }

    /**
     * Five of the six parameters are Strings, so passing them out of order still compiles.
     */
    public DBVehicle(String id, Long createdAt, String name, String regNumber, String rgbHexColor, String info) {
        this.id = id;
        this.createdAt = createdAt;
        this.name = name;
        this.regNumber = regNumber;
        this.rgbHexColor = rgbHexColor;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getRgbHexColor() {
        return rgbHexColor;
    }

    public void setRgbHexColor(String rgbHexColor) {
        this.rgbHexColor = rgbHexColor;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}

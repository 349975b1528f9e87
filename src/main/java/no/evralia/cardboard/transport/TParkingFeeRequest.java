package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks for the price of parking in a zone; durationInMinutes null means no duration.
 */
public class TParkingFeeRequest implements Serializable {
    public String zoneId;
    public String regNo;
    public Integer durationInMinutes;
}

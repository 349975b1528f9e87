package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Starts a parking (zoneId, regNo, optional duration and payment option) or moves parkingId to permitId.
 */
public class TStartParkingRequest implements Serializable {
    public String zoneId;
    public String regNo;
    public Long durationInMinutes;
    public String paymentOptionId;
    public String parkingId;
    public String permitId;
}

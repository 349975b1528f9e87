package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Extends a running parking by durationInMinutes.
 */
public class TExtendParkingRequest implements Serializable {
    public String parkingId;
    public Long durationInMinutes;
}

/*
 * A serializable holder for one zone's details and its map regions, as public fields with no
 * logic.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A parking zone with its map regions.
 */
public class TParkingZone implements Serializable {
    public String zoneId;
    public String displayId;
    public String name;
    public String priceInformation;
    public String otherInformation;
    public String realtimeStatus;
    public boolean freeParking;
    public TParkingZoneRegion[] regions;
    /**
     * This field is a boxed Integer, so it can be null, unlike freeParking, which defaults to
     * false.
     */
    public Integer maxDurationMinutes;
    public String place;
}

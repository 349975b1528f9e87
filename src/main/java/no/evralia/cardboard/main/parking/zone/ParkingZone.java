package no.evralia.cardboard.main.parking.zone;

import java.io.Serializable;
import java.util.List;

/** A parking zone with its map regions; distance fields are filled by NearestZoneHelper. */
public class ParkingZone implements Serializable {
    public String zoneId;
    public String displayId;
    public String name;
    public String priceInformation;
    public String otherInformation;
    public String realtimeStatus;
    public boolean hasFreeParking;
    public List<ParkingZoneRegion> regions;
    public Integer maxDurationMinutes;
    public String place;

    /** Metres to the nearest region edge; -1 while unknown. */
    public float distance = -1;
    public double nearestLat;
    public double nearestLon;
    public ParkingZoneRegion nearestRegion;
    public boolean userIsWithinRegion;

    public boolean hasRegions() {
        return regions != null && !regions.isEmpty();
    }
}

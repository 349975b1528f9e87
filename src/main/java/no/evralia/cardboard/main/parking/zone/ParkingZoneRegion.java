package no.evralia.cardboard.main.parking.zone;

import java.io.Serializable;
import java.util.List;

/** One area of a zone: the outline and the holes cut out of it. */
public class ParkingZoneRegion implements Serializable {
    public ParkingZoneRegionPolygon outline;
    public List<ParkingZoneRegionPolygon> holes;
}

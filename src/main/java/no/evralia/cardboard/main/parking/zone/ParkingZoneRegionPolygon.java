/*
 * The coordinate list of a region's outline or of one hole.
 */
package no.evralia.cardboard.main.parking.zone;

import java.io.Serializable;
import java.util.List;

public class ParkingZoneRegionPolygon implements Serializable {
    public List<SerializableLatLng> coordinates;
}

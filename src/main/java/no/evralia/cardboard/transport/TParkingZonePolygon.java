package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Closed polygon given by its corner coordinates.
 */
public class TParkingZonePolygon implements Serializable {
    public TGeoCoordinate[] coordinates;
}

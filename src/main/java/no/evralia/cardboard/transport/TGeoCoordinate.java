package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Latitude and longitude in degrees.
 */
public class TGeoCoordinate implements Serializable {
    public double lat;
    public double lon;
}

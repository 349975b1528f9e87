package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Area of a zone: an outer polygon minus interior polygons (holes).
 */
public class TParkingZoneRegion implements Serializable {
    public TParkingZonePolygon outerPolygon;
    public TParkingZonePolygon[] interiorPolygons;
}

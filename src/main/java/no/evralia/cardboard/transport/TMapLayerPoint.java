package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * One point of a map layer; type is e.g. "HC".
 */
public class TMapLayerPoint implements Serializable {
    public String type;
    public TGeoCoordinate coordinates;
    public TMapLayerPointProperties properties;
}

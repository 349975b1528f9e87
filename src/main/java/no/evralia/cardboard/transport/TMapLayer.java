package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Layer of extra map points (e.g. handicap spaces) for the facility map.
 */
public class TMapLayer implements Serializable {
    public TMapLayerPoint[] points;
}

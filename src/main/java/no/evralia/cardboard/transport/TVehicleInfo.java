package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Register data of a vehicle.
 */
public class TVehicleInfo implements Serializable {
    public String infoString;
    public TColor color;
}

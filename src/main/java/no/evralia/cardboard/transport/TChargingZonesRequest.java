package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks for the charging zones around a position.
 */
public class TChargingZonesRequest implements Serializable {
    public TPosition position;
}

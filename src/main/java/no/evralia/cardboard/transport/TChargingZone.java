package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Charging site with its charge points; distance in metres from the asked position.
 */
public class TChargingZone implements Serializable {
    public String id;
    public String name;
    public TPosition position;
    public TOperator operator;
    public TChargePoint[] chargePoints;
    public Double distance;
    public String parkingPriceInformation;
}

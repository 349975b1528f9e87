package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Stops a charging session.
 */
public class TStopChargingRequest implements Serializable {
    public String chargingRef;
}

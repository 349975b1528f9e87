package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks for the status of a charging session.
 */
public class TChargingStatusRequest implements Serializable {
    public String chargingRef;
}

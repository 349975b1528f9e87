package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Opens a facility gate for a running parking.
 */
public class TParkingUnlockGateRequest implements Serializable {
    public String parkingId;
    public String gateId;
}

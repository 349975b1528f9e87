package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks for the status of one parking.
 */
public class TParkingStatusRequest implements Serializable {
    public String parkingId;
}

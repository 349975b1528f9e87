package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Changes the licence plate of a running parking.
 */
public class TUpdateParkingLicencePlateNumberRequest implements Serializable {
    public String parkingId;
    public String regNo;
}

/*
 * A serializable request body whose only field names the parking by its id.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Stops one parking.
 */
public class TStopParkingRequest implements Serializable {
    public String parkingId;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Charging station with its connectors.
 */
public class TChargePoint implements Serializable {
    public String id;
    public TConnector[] connectors;
}

/*
 * A serializable request body holding connectorId, regNo, zoneId and paymentOptionId as plain
 * strings.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Starts charging on a connector.
 */
public class TStartChargingRequest implements Serializable {
    public String connectorId;
    public String regNo;
    public String zoneId;
    public String paymentOptionId;
}

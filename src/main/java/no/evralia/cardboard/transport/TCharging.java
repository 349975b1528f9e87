/*
 * Serializable charging session record; feeCents is boxed and may be null, while chargingDuration
 * defaults to 0.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A charging session; chargingDuration in seconds.
 */
public class TCharging implements Serializable {
    public String chargingRef;
    public TChargingStatus status;
    public String connectorId;
    public String regNo;
    public long chargingDuration;
    public Integer feeCents;
}

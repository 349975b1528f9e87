/*
 * Serializable transport record of a parking started with an acquired permit. It carries the
 * vehicle, zone, seconds left and passed, allowed actions, restart permits, display times and
 * gates.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Parking started together with an acquired permit; same fields as TActiveParking.
 */
public class TAcquiredParking implements Serializable {
    public String parkingId;
    public String regNo;
    public String zoneId;
    public String zoneDisplayId;
    /**
     * Boxed, so it can be null, while secondsPassed is primitive and defaults to 0.
     */
    public Long totalSecondsRemaining;
    public long secondsPassed;
    public TStorefront source;
    public boolean canBeExtended;
    public boolean canBeRestarted;
    public boolean canEditRegNo;
    public boolean canBeStopped;
    public String priceContext;
    public TParkingRestartCandidatePermit[] restartCandidatePermits;
    public String startTime;
    public String endTime;
    public TGate[] gates;
}

/*
 * Response describing one parking session, with its zone, timing, price, vehicle, gates, restart
 * candidates and the flags for which actions the client may offer.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingStatusResponse extends TBaseResponse {
    public long secondsPassed;
    public String zoneId;
    public String zoneDisplayId;
    public String parkingId;
    /**
     * The boxed Double and Long can be null, while the primitive secondsPassed and flags default
     * to 0 and false when unset.
     */
    public Double price;
    public Long totalSecondsRemaining;
    public String priceContext;
    public String endTime;
    public boolean canBeStopped;
    public boolean canBeExtended;
    public boolean canEditRegNo;
    public boolean canBeRestarted;
    public TGate[] gates;
    public String providerId;
    public String regNo;
    public String startTime;
    public TParkingRestartCandidatePermit[] restartCandidatePermits;
    public TStorefront source;

}

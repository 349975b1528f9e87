/*
 * Holds one parking for the app and is Serializable, so it can travel in intents and bundles.
 * Start and end times are derived from server-reported seconds, measured against the device clock
 * at the moment the setter runs. isActive combines those times with the stop flag and an optional
 * absolute end. Equality and hashing use parkingId only, so an updated copy matches the card that
 * shows the older one.
 */
package no.evralia.cardboard.main.parking;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import no.evralia.cardboard.main.parking.change.ParkingRestartCandidatePermit;
import no.evralia.cardboard.main.product.permit.Gate;
import no.evralia.cardboard.push.message.ParkingPushEvent;

/**
 * A parking as the app knows it. The end time is kept as endDate (set from the remaining seconds
 * reported by the server); a parking without a remaining time is open-ended until stopped.
 */
public class Parking implements Serializable {
    public String parkingId;
    public String regNumber;
    public String zoneId;
    public String displayZoneId;
    public String priceContext;
    public Double price;
    public long secondsPassed;
    /**
     * Raw value from the server; endDate is what the rest of the code reads.
     */
    public Long secondsRemaining;
    public Date startDate;
    public Date endDate;
    public Date autoparkStartDate;
    public StoreFront storeFront;

    /**
     * A hard end that overrides endDate in isActive; the home card's time text also shows it in
     * preference to endDate.
     */
    private Date absoluteEndDate;
    private Integer extensionMinutes;
    /**
     * Has three states: the extend screen treats null as allowed, while the home card treats it as
     * not allowed.
     */
    private Boolean canBeExtended;
    private Boolean canBeRestarted;
    private boolean canBeEdited;
    private boolean canBeStopped;
    /**
     * Set by the home card once the server no longer reports the parking running. Together with
     * stopConfirmed, it makes the card offer Remove.
     */
    private boolean expiryConfirmed;
    private boolean stopConfirmed;
    private List<ParkingRestartCandidatePermit> permitCandidates;
    private List<Gate> gates;
    private String displayedStartTime;
    private String displayedEndTime;
    /** Push event waiting to be shown on the card; not stored. */
    public transient ParkingPushEvent pendingPushEvent;

    public Parking(String parkingId, String regNumber, String zoneId, StoreFront storeFront) {
        this.parkingId = parkingId;
        this.regNumber = regNumber;
        this.zoneId = zoneId;
        // A null store front becomes UNKNOWN, so the constructor never leaves the field null.
        this.storeFront = storeFront != null ? storeFront : StoreFront.UNKNOWN;
    }

    public void setStartDateBasedOnSecondsPassed(long secondsPassed) {
        // Counted back from now: 600 seconds passed at 12:10 gives 12:00.
        startDate = new Date(System.currentTimeMillis() - secondsPassed * 1000L);
    }

    public void setAutoparkStartDateBasedOnSecondsPassed(long secondsPassed) {
        autoparkStartDate = new Date(System.currentTimeMillis() - secondsPassed * 1000L);
    }

    public void setAutoparkStartDate(Date autoparkStartDate) {
        this.autoparkStartDate = autoparkStartDate;
    }

    /** Null means no fixed end: the parking runs until it is stopped. */
    public void setTotalSecondsRemaining(Long totalSecondsRemaining) {
        secondsRemaining = totalSecondsRemaining;
        // Counted forward from now: 1800 seconds at 12:00 gives an end of 12:30.
        endDate = totalSecondsRemaining == null ? null
                : new Date(System.currentTimeMillis() + totalSecondsRemaining * 1000L);
    }

    public boolean isActive() {
        // A confirmed stop ends the parking whatever the dates say.
        if (stopConfirmed) return false;
        long now = System.currentTimeMillis();
        // An absolute end at or before now ends the parking even when endDate is later.
        if (absoluteEndDate != null && absoluteEndDate.getTime() <= now) return false;
        // No end date means open-ended, hence active; an end date exactly equal to now already
        // counts as ended.
        return endDate == null || endDate.getTime() > now;
    }

    public void setExtensionPeriodMinutes(Integer minutes) { extensionMinutes = minutes; }
    public Integer getExtensionMinutes() { return extensionMinutes; }
    public Boolean getCanBeExtended() { return canBeExtended; }
    public void setCanBeExtended(Boolean canBeExtended) { this.canBeExtended = canBeExtended; }
    public Boolean getCanBeRestarted() { return canBeRestarted; }
    public void setCanBeRestarted(Boolean canBeRestarted) { this.canBeRestarted = canBeRestarted; }
    public boolean getCanBeEdited() { return canBeEdited; }
    public void setCanBeEdited(boolean canBeEdited) { this.canBeEdited = canBeEdited; }
    public boolean getCanBeStopped() { return canBeStopped; }
    public void setCanBeStopped(boolean canBeStopped) { this.canBeStopped = canBeStopped; }
    public List<ParkingRestartCandidatePermit> getPermitCandidates() { return permitCandidates; }
    public void setPermitCandidates(List<ParkingRestartCandidatePermit> c) { permitCandidates = c; }
    public String getDisplayedStartTime() { return displayedStartTime; }
    public void setDisplayedStartTime(String t) { displayedStartTime = t; }
    public String getDisplayedEndTime() { return displayedEndTime; }
    public void setDisplayedEndTime(String t) { displayedEndTime = t; }
    public List<Gate> getGates() { return gates; }
    public void setGates(List<Gate> gates) { this.gates = gates; }
    public boolean isExpiryConfirmed() { return expiryConfirmed; }
    public void setExpiryConfirmed(boolean expiryConfirmed) { this.expiryConfirmed = expiryConfirmed; }
    public boolean isStopConfirmed() { return stopConfirmed; }
    public void setStopConfirmed(boolean stopConfirmed) { this.stopConfirmed = stopConfirmed; }
    public Date getAbsoluteEndDate() { return absoluteEndDate; }
    public void setAbsoluteEndDate(Date absoluteEndDate) { this.absoluteEndDate = absoluteEndDate; }

    /** Same parking id = same parking (cards are matched on it). */
    @Override
    public boolean equals(Object o) {
        // Compared by parkingId alone, so two parkings that both lack an id compare equal.
        return this == o || (o instanceof Parking && Objects.equals(parkingId, ((Parking) o).parkingId));
    }

    /**
     * Matches equals, with a null id hashing to 0.
     */
    @Override
    public int hashCode() { return Objects.hashCode(parkingId); }
}

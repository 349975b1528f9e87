/*
 * Holds one charge's server snapshot, built through Builder, with identity by chargeId alone. Only
 * the status and the pending push event can change after building. The status drives isActive,
 * isStartingOrStopping and isSafeToRemove, and ChargingComparator uses isActive to put unfinished
 * charges first.
 */
package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import no.evralia.cardboard.push.message.ChargingPushEvent;

/** A charge started by the user, as last reported by the server. Same chargeId = same charge. */
public class ActiveCharge implements Serializable {
    private final String chargeId;
    /**
     * Public and non-final: unlike the other fields, the status can be replaced on an existing
     * object.
     */
    public ChargingStatus chargeStatus;
    private final String connectorId;
    private final String regNo;
    private final Date startTime;
    private final Long chargingDuration;
    private final Integer feeCents;
    /** Push event waiting to be shown on the card; not stored. */
    public transient ChargingPushEvent pendingPushEvent;

    private ActiveCharge(Builder builder) {
        chargeId = builder.chargeId;
        chargeStatus = builder.status;
        connectorId = builder.connectorId;
        regNo = builder.regNo;
        startTime = builder.startTime;
        chargingDuration = builder.chargingDuration;
        feeCents = builder.feeCents;
    }

    public String getChargeId() { return chargeId; }
    public ChargingStatus getStatus() { return chargeStatus; }
    public String getConnectorId() { return connectorId; }
    public String getRegNo() { return regNo; }
    public Date getStartTime() { return startTime; }
    /** Seconds charged so far, or null when unknown. */
    public Long getChargingDuration() { return chargingDuration; }
    public Integer getFeeCents() { return feeCents; }

    /** Not finished yet: the card keeps polling the status. */
    public boolean isActive() {
        // Any status outside the three finished ones counts as active, including a null status.
        // For example, STOPPING is active and STOPPED is not.
        return !isSafeToRemove();
    }

    public boolean isStartingOrStopping() {
        // UNKNOWN counts as in transition along with REQUESTED and STOPPING; ACTIVE and the
        // finished statuses do not.
        return chargeStatus == ChargingStatus.UNKNOWN || chargeStatus == ChargingStatus.REQUESTED
                || chargeStatus == ChargingStatus.STOPPING;
    }

    /** Finished, so the card may be removed. */
    public boolean isSafeToRemove() {
        return chargeStatus == ChargingStatus.CANCELLED || chargeStatus == ChargingStatus.STOPPED
                || chargeStatus == ChargingStatus.INTERRUPTED;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores every field but chargeId, so a fresh snapshot of the same charge equals
        // the old one, and two charges with null ids are equal.
        return this == o || (o instanceof ActiveCharge && Objects.equals(chargeId, ((ActiveCharge) o).chargeId));
    }

    @Override
    public int hashCode() { return Objects.hashCode(chargeId); }

    public static class Builder {
        private final String chargeId;
        private final ChargingStatus status;
        private String connectorId;
        private String regNo;
        private Date startTime;
        private Long chargingDuration;
        private Integer feeCents;

        /**
         * Id and status are the only values a charge must be given. The other setters may be
         * skipped and leave their fields null.
         */
        public Builder(String chargeId, ChargingStatus status) {
            this.chargeId = chargeId;
            this.status = status;
        }

        public Builder setConnectorId(String connectorId) { this.connectorId = connectorId; return this; }
        public Builder setRegNo(String regNo) { this.regNo = regNo; return this; }
        public Builder setStartTime(Date startTime) { this.startTime = startTime; return this; }
        public Builder setChargingDuration(Long chargingDuration) { this.chargingDuration = chargingDuration; return this; }
        public Builder setFeeCents(Integer feeCents) { this.feeCents = feeCents; return this; }
        public ActiveCharge build() { return new ActiveCharge(this); }
    }
}

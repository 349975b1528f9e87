package no.evralia.cardboard.main.charging.domain;

/** Server states of a charge, in the order a charge normally goes through them. */
public enum ChargingStatus {
    UNKNOWN, REQUESTED, ACTIVE, STOPPING, CANCELLED, STOPPED, INTERRUPTED
}

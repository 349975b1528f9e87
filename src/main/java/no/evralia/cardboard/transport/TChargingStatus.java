package no.evralia.cardboard.transport;

/**
 * State of a charging session.
 */
public enum TChargingStatus {
    REQUESTED,
    ACTIVE,
    STOPPING,
    STOPPED,
    CANCELLED,
    INTERRUPTED,
    UNKNOWN
}

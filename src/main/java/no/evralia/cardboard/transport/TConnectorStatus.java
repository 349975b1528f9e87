package no.evralia.cardboard.transport;

/**
 * State of a charging connector.
 */
public enum TConnectorStatus {
    AVAILABLE,
    OCCUPIED,
    RESERVED,
    UNAVAILABLE,
    FAULTED,
    UNKNOWN
}

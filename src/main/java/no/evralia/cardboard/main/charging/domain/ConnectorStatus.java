/*
 * Connector states; the connector list shows UNKNOWN for a connector without one.
 */
package no.evralia.cardboard.main.charging.domain;

public enum ConnectorStatus {
    AVAILABLE, OCCUPIED, RESERVED, UNAVAILABLE, FAULTED, UNKNOWN
}

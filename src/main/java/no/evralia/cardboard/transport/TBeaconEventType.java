package no.evralia.cardboard.transport;

/**
 * Kind of event a beacon triggers.
 */
public enum TBeaconEventType {
    PRODUCT_OFFER
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Event offered when a beacon is seen.
 */
public class TBeaconEvent implements Serializable {
    public String subject;
    public String text;
    public TBeaconEventType type;
    public String productVariantId;
}

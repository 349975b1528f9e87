package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Renewal of a subscription permit; date-time texts.
 */
public class TSubscription implements Serializable {
    public String expiresAt;
    public String renewsAt;
}

/*
 * Expiry and next renewal dates of a permit's subscription.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.Date;

public class Subscription implements Serializable {
    public Date expiresAt;
    public Date renewsAt;

    public Subscription() {
    }
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * The user's place on a waiting list; state is WAITING, OFFERED or EXPIRED, times are date-time texts.
 */
public class TReservation implements Serializable {
    public String productId;
    public String name;
    public String scope;
    public String state;
    public Integer queueIndex;
    public String createdAt;
    public String offeredAt;
    public String expiresAt;
}

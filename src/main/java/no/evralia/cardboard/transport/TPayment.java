package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * How and when an order was paid; paidAt is a date-time text.
 */
public class TPayment implements Serializable {
    public String type;
    public String paidAt;
}

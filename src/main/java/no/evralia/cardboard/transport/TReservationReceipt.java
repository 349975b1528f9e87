package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Confirmation shown after joining a waiting list.
 */
public class TReservationReceipt implements Serializable {
    public String title;
    public String message;
}

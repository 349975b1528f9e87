package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Puts the user on the waiting list of a product variant.
 */
public class TReservationRequest implements Serializable {
    public String productId;
    public TFormFieldValue[] fields;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Stock of a product; waitingList is set when it is sold out and has a waiting list.
 */
public class TAvailability implements Serializable {
    public boolean inStock;
    public Integer itemsInStock;
    public TWaitingList waitingList;
}

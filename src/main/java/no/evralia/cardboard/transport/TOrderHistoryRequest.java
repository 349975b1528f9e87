package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks for one page of order history; cursor null means the first page.
 */
public class TOrderHistoryRequest implements Serializable {
    public String cursor;
}

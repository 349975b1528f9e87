package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Sets the user's note on an order.
 */
public class TOrderUserNoteUpdateRequest implements Serializable {
    public String itemId;
    public String userNote;
}

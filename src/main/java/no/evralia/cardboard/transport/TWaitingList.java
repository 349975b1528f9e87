package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Waiting list of a sold-out product; position is the user's place, null when not on it.
 */
public class TWaitingList implements Serializable {
    public Integer position;
}

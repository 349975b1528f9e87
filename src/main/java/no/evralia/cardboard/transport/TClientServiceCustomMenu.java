package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Extra menu entries (links) defined by the parking service.
 */
public class TClientServiceCustomMenu implements Serializable {
    public TCustomMenuItem[] items;
}

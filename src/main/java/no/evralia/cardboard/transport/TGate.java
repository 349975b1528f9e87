package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Gate of a parking facility that can be unlocked.
 */
public class TGate implements Serializable {
    public String id;
    public String name;
}

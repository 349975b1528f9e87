package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * User's own note and whether it may be changed.
 */
public class TUserNote implements Serializable {
    public String text;
    public boolean editable;
}

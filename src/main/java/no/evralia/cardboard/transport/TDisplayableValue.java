package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A caption with its value, shown as is.
 */
public class TDisplayableValue implements Serializable {
    public String caption;
    public String value;
}

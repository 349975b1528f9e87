package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Menu entry: text and the link it opens.
 */
public class TCustomMenuItem implements Serializable {
    public String text;
    public String url;
}

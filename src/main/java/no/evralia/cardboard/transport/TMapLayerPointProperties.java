package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Details shown for a map layer point.
 */
public class TMapLayerPointProperties implements Serializable {
    public TDisplayableValue address;
    public TDisplayableValue information;
    public TImageUrls[] images;
    public TDisplayableValue[] fields;
}

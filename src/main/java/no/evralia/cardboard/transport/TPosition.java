/*
 * A serializable position whose boxed Doubles let either coordinate be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Position in degrees.
 */
public class TPosition implements Serializable {
    public Double latitude;
    public Double longitude;
}

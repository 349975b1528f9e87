package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Thumbnail and full-size image address.
 */
public class TImageUrls implements Serializable {
    public String thumbnailUrl;
    public String imageUrl;
}

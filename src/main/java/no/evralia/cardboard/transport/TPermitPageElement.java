/*
 * Serializable entry on a permit page, holding display texts, a path, a price in cents,
 * availability and a permit category.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitPageElement implements Serializable {
    public String title;
    public String subtitle;
    public String description;
    public String path;
    /**
     * Boxed Integer, so it can be null, unlike a primitive int.
     */
    public Integer priceCents;
    public TAvailability availability;
    public TPermitCategoryType category;

    public TPermitPageElement() {
    }
}

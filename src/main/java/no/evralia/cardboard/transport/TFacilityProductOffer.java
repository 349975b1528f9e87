package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Products sold for a facility.
 */
public class TFacilityProductOffer implements Serializable {
    public String title;
    public TPermitPageElement[] products;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A parking facility (car park) with its optional product offer.
 */
public class TParkingFacility implements Serializable {
    public Double lat;
    public Double lon;
    public String address;
    public Integer capacity;
    public Integer availability;
    public String description;
    public String name;
    public String priceInformation;
    public TPermitCategoryType offerType;
    public TFacilityProductOffer productOffer;
}

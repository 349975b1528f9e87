package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Parking facility list and map paths.
 */
public class TClientServiceFacilities implements Serializable {
    public String servicePath;
    public String mapServicePath;
    public String name;
    public Boolean filterFacilitiesFeature;
}

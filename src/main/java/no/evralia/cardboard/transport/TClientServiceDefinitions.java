/*
 * Serializable set of a parking service's features. Forms, payment, permits, zones, facilities,
 * beacons, settings and the menu are nested objects, and three features are Boolean flags.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Client services of a parking service; a missing entry means the service is off.
 */
public class TClientServiceDefinitions implements Serializable {
    public TClientServicePermitProducts permitProducts;
    public TClientServicePay pay;
    /**
     * Boxed Boolean flags, so null can arrive and is distinct from false.
     */
    public Boolean automaticReceiptFeature;
    public Boolean chargingFeature;
    public Boolean parkingFeature;
    public TClientServiceForm feedback;
    public TClientServiceForm register;
    public TClientServiceForm profile;
    public TClientServicePrivacy privacy;
    public TClientServiceTerms terms;
    public TClientServiceWaitlist waitlist;
    public TClientServiceFacilities facilities;
    public TClientServiceZones zones;
    public TClientServiceBeacons beacons;
    public TClientServiceSettings settings;
    public TClientServiceCustomMenu customMenu;
}

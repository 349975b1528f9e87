/*
 * Client service tagged PARKING, carrying only the boolean hasParkingFeature.
 */
package no.evralia.cardboard.login.services.client;

public class ParkingFeatureService extends ClientService {
    public boolean hasParkingFeature;

    public ParkingFeatureService() {
        super(ClientServiceType.PARKING);
    }
}

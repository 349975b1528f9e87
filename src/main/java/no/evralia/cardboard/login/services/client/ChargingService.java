/*
 * Client service tagged CHARGING, carrying only the boolean hasChargingFeature.
 */
package no.evralia.cardboard.login.services.client;

public class ChargingService extends ClientService {
    public boolean hasChargingFeature;

    public ChargingService() {
        super(ClientServiceType.CHARGING);
    }
}

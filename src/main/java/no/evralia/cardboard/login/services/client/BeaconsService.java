/*
 * Client service tagged BEACONS holding a BeaconProtocolType, an EstimoteConfiguration and a
 * service path; the constructor fixes the type.
 */
package no.evralia.cardboard.login.services.client;

import no.evralia.cardboard.beacon.domain.BeaconProtocolType;
import no.evralia.cardboard.beacon.domain.EstimoteConfiguration;

public class BeaconsService extends ClientService {
    public BeaconProtocolType beaconProtocolType;
    public EstimoteConfiguration estimoteConfiguration;
    public String servicePath;

    public BeaconsService() {
        super(ClientServiceType.BEACONS);
    }
}

/*
 * Client service of type ZONES that carries two resource paths.
 */
package no.evralia.cardboard.login.services.client;

public class ZonesService extends ClientService {
    public String servicePath;
    public String servicePathNearAssist;

    public ZonesService() {
        super(ClientServiceType.ZONES);
    }
}

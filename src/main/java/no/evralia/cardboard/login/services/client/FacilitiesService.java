/*
 * Client service tagged FACILITIES holding two service paths, a name and the
 * filterFacilitiesFeature flag.
 */
package no.evralia.cardboard.login.services.client;

public class FacilitiesService extends ClientService {
    public String servicePath;
    public String mapServicePath;
    public String name;
    public boolean filterFacilitiesFeature;

    public FacilitiesService() {
        super(ClientServiceType.FACILITIES);
    }
}

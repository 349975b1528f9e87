/*
 * Client service tagged PROFILE holding a parking service id and input field definitions;
 * ProfileServiceStore keeps these two in separate places.
 */
package no.evralia.cardboard.login.services.client;

import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

public class ProfileService extends ClientService {
    public String parkingServiceId;
    public List<InputFieldDefinition> inputFieldDefinitions;

    public ProfileService() {
        super(ClientServiceType.PROFILE);
    }
}

package no.evralia.cardboard.login.services.register;

import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ClientServiceType;

/**
 * Registration form a new user fills in before the parking service becomes active.
 */
public class RegisterService extends ClientService {
    public String parkingServiceId;
    public boolean enabled;
    public List<InputFieldDefinition> inputFieldDefinitions;

    public RegisterService() {
        super(ClientServiceType.REGISTER);
    }
}

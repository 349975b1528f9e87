/*
 * Client service tagged FEEDBACK holding a parking service id, a title, a description, an enabled
 * flag and a list of input field definitions.
 */
package no.evralia.cardboard.login.services.client;

import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

public class FeedbackService extends ClientService {
    public String parkingServiceId;
    public String description;
    public String title;
    public boolean enabled;
    public List<InputFieldDefinition> inputFieldDefinitions;

    public FeedbackService() {
        super(ClientServiceType.FEEDBACK);
    }
}

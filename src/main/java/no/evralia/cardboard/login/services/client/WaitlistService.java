package no.evralia.cardboard.login.services.client;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

public class WaitlistService extends ClientService {
    public String parkingServiceId;
    public String addReservationServicePath;
    public String removeReservationServicePath;
    public String activeReservationsServicePath;
    public String waitingListInstructions;
    public List<InputFieldDefinition> formFields;

    public WaitlistService() {
        super(ClientServiceType.WAITLIST);
    }

    public String getWaitingListInstructions() {
        return waitingListInstructions != null ? waitingListInstructions : "";
    }

    public List<InputFieldDefinition> getFormFields() {
        return formFields != null ? formFields : new ArrayList<>();
    }
}

/*
 * Client service tagged WAITLIST holding reservation paths, instructions and form fields for a
 * parking service. Its getters turn null instructions into an empty string and null form fields
 * into an empty list, and a static check combines the stored service with a product's
 * availability.
 */
package no.evralia.cardboard.login.services.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.login.services.client.store.WaitlistServiceStore;
import no.evralia.cardboard.permit.domain.Availability;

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
        // The empty list is new on each call, so adding to it leaves the service's field null.
        return formFields != null ? formFields : new ArrayList<>();
    }

    /** A product offers its waitlist only when the client has the waitlist service. */
    public static boolean waitlistIsEnabledAndAvailable(Context context, Availability availability) {
        // True only when a waitlist service is stored and the availability reports a waitlist; the
        // && skips hasWaitlist when nothing is stored.
        return new WaitlistServiceStore(context).get() != null && Availability.Companion.hasWaitlist(availability);
    }
}

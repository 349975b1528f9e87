/*
 * Serializable waiting-list service with paths for adding, removing and listing reservations, plus
 * an instructions text and form fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Waiting list paths, instructions and form.
 */
public class TClientServiceWaitlist implements Serializable {
    public String addReservationServicePath;
    public String removeReservationServicePath;
    public String activeReservationsServicePath;
    public String waitingListInstructions;
    public TFormField[] fields;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Free spaces of a facility; the app reads no fields of it.
 */
public class TFacilityAvailability implements Serializable {
}

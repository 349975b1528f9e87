package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Item of the old parking history; the app reads no fields of it.
 */
public class TParkingHistoryItem implements Serializable {
}

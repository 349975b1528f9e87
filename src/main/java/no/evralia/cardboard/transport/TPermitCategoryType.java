package no.evralia.cardboard.transport;

/**
 * Category of a permit or product offer.
 */
public enum TPermitCategoryType {
    STUDDED_TIRES_TICKET,
    AUTOPARK,
    CRAFTSMAN_PERMIT,
    RESIDENT_PERMIT,
    COMPANY_PERMIT,
    PERMIT,
    PARKING,
    UNKNOWN,
    CHARGING,
    BIKE_PARKING,
    BOAT_PARKING
}

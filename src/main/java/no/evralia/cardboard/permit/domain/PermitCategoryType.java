/*
 * Enumerates permit and parking categories, one of which is UNKNOWN.
 */
package no.evralia.cardboard.permit.domain;

public enum PermitCategoryType {
    STUDDED_TIRES_TICKET, AUTOPARK, CRAFTSMAN_PERMIT, RESIDENT_PERMIT, COMPANY_PERMIT, PERMIT, PARKING, UNKNOWN, CHARGING, BIKE_PARKING, BOAT_PARKING
}

/*
 * The client service kinds; each ClientService subclass passes one of these constants to the base
 * constructor.
 */
package no.evralia.cardboard.login.services.client;

public enum ClientServiceType {
    PRODUCTS,
    ZONES,
    PAY,
    AUTOMATIC_RECEIPT,
    CHARGING,
    PARKING,
    FEEDBACK,
    REGISTER,
    PROFILE,
    PRIVACY,
    TERMS,
    WAITLIST,
    FACILITIES,
    BEACONS,
    SETTINGS,
    CUSTOM_MENU
}

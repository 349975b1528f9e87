package no.evralia.cardboard.main.parking;

/** Where a parking was started. */
public enum StoreFront {
    PARKO_APP, USER_WEB, ADMIN_WEB, BUSINESS_WEB, AGENT_WEB, KIOSK_WEB, AUTOPARK, SMS, UNKNOWN
}

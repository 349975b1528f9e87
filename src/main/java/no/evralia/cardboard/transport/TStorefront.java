package no.evralia.cardboard.transport;

/**
 * Channel a parking was started from.
 */
public enum TStorefront {
    PARKO_APP,
    USER_WEB,
    ADMIN_WEB,
    BUSINESS_WEB,
    AGENT_WEB,
    KIOSK_WEB,
    AUTOPARK,
    SMS
}

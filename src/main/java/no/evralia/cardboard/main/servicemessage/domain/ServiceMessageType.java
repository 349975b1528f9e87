/*
 * Service-message kinds; the card's background and title colour are set per kind.
 */
package no.evralia.cardboard.main.servicemessage.domain;

public enum ServiceMessageType {
    ADVERTISEMENT, CRITICAL, IMPORTANT, INFORMATION
}

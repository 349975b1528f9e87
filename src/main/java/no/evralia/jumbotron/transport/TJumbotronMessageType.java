package no.evralia.jumbotron.transport;

/**
 * Kind of billboard message.
 */
public enum TJumbotronMessageType {
    AD,
    CRITICAL,
    IMPORTANT,
    INFORMATION
}

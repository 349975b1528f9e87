package no.evralia.columbia.transport;

/**
 * Outcome of a call as reported by the server.
 */
public enum TResultCode {
    SUCCESS,
    FAILURE
}

package no.evralia.cardboard.transport;

/**
 * Asks the server to send a single-use code by SMS to phoneNumber. challengeResponse is the
 * answer to the user challenge, or null when none was asked.
 */
public class TMsisdnSingleUseCodeRequest {
    public String phoneNumber;
    public String challengeResponse;
}

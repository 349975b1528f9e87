package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Asks for an SMS code to a phone number, with the answer to the user challenge.
 */
public class TMsisdnSingleUseCodeRequest implements Serializable {
    public String phoneNumber;
    public String challengeResponse;
}

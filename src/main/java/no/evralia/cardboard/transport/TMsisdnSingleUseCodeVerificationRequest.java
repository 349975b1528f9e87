package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Verifies the SMS code sent to a phone number.
 */
public class TMsisdnSingleUseCodeVerificationRequest implements Serializable {
    public String phoneNumber;
    public String code;
}

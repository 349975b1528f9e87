package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Terms and conditions link.
 */
public class TClientServiceTerms implements Serializable {
    public String termsUrl;
}

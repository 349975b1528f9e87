package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Privacy service: text and the path that deletes the account.
 */
public class TClientServicePrivacy implements Serializable {
    public String name;
    public String description;
    public String pathToDeleteAccount;
}

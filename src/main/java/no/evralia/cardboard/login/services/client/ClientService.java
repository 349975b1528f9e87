package no.evralia.cardboard.login.services.client;

import java.io.Serializable;

/**
 * Base of the client services a parking service offers; the type names which one it is.
 */
public abstract class ClientService implements Serializable {
    public final ClientServiceType type;

    protected ClientService(ClientServiceType type) {
        this.type = type;
    }
}

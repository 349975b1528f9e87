package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * A parking service the user belongs to, with its client service definitions.
 */
public class TParkingService implements Serializable {
    public String id;
    public String name;
    public TClientServiceDefinitions clientServices;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * One plug of a charge point.
 */
public class TConnector implements Serializable {
    public String id;
    public String type;
    public String tariffDefinition;
    public TConnectorStatus status;
}

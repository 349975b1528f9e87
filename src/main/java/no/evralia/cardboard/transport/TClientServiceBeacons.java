package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Beacon (parking assistant) settings; protocolType names a beacon protocol.
 */
public class TClientServiceBeacons implements Serializable {
    public String protocolType;
    public String estimoteAppId;
    public String estimoteAppToken;
    public String servicePath;
}

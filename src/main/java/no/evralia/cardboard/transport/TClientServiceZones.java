/*
 * Carries two server path strings for zone lists as a serializable holder with no logic.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Parking zone list paths.
 */
public class TClientServiceZones implements Serializable {
    public String servicePath;
    public String servicePathNearAssist;
}

package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Permit a running parking can be moved to (restarted on).
 */
public class TParkingRestartCandidatePermit implements Serializable {
    public String id;
    public String regNo;
    public boolean selected;
    public String name;
    public String scope;
}

package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

/**
 * Returned after a licence plate number update.
 */
public class TUpdateParkingLicencePlateNumberResponse extends TBaseResponse {
    /**
     * Both strings start as null when the reply leaves them out.
     */
    public String parkingId;
    public String regNo;
}

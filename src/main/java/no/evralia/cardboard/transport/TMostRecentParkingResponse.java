/*
 * Response describing the latest parking: its id, zone, registration number, and seconds remaining
 * as a nullable Long.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TMostRecentParkingResponse extends TBaseResponse {
    public String parkingId;
    public String zoneId;
    public String regNo;
    public Long totalSecondsRemaining;
}

/*
 * Response to a parking extension: its id, seconds remaining as a Long and an end time string.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TExtendParkingResponse extends TBaseResponse {
    public String parkingId;
    public Long totalSecondsRemaining;
    public String endTime;
}

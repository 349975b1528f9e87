/*
 * Response after starting parking, with its ID, elapsed seconds and remaining seconds, which may
 * be null.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TStartParkingResponse extends TBaseResponse
{
    public long secondsPassed;
    public Long totalSecondsRemaining;
    public String parkingId;

}

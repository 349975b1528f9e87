/*
 * Response body that lists beacon events on top of the shared base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TBeaconEventsResponse extends TBaseResponse {
    public TBeaconEvent[] events;
}

package no.evralia.houston.sawmill.transport;

import no.evralia.columbia.transport.TBaseResponse;

/**
 * A chunk of outcomes together with a cursor.
 */
public class TOutcomeLogQueryResponse extends TBaseResponse {

    /**
     * Cursor and outcome array are added to the inherited result and error fields.
     */
    public String cursor;

    public TOutcome[] outcomeList;


}

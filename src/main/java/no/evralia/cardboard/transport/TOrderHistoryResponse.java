/*
 * Response body with an array of order history items and a cursor string.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TOrderHistoryResponse extends TBaseResponse {
    public String cursor;
    public TOrderHistoryItem[] items;
}

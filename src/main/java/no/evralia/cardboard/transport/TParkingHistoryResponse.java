/*
 * Response carrying an array of parking history items on top of the shared base response fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingHistoryResponse extends TBaseResponse {

    public TParkingHistoryItem[] items;
}

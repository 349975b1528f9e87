/*
 * Response body that carries the charging items as an array.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TChargingListResponse extends TBaseResponse {
    public TCharging[] chargingList;
}

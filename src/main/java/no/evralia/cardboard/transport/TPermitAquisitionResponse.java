/*
 * Response after acquiring a permit, bundling the permit, its acquired parking, the receipt and an
 * order ID.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitAquisitionResponse extends TBaseResponse {
    public TPermit permit;
    public TAcquiredParking parking;
    public TPermitReceipt receipt;
    public String orderId;
}

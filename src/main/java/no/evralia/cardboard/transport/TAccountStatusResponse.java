/*
 * Account status response with the registration number, the parking services and the active
 * service's id.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TAccountStatusResponse extends TBaseResponse {
    public String regNo;
    public TParkingService[] parkingServices;
    public String activeParkingServiceId;
}

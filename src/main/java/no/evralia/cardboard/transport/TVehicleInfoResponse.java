/*
 * Response carrying vehicle info both as a string and as an object.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TVehicleInfoResponse extends TBaseResponse {
    public String infoString;
    public TVehicleInfo vehicleInfo;
}

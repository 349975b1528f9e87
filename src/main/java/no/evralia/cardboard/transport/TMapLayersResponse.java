/*
 * Response body that carries the map layers as an array.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TMapLayersResponse extends TBaseResponse {
    public TMapLayer[] mapLayers;
}

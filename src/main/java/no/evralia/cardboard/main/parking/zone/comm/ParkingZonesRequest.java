/*
 * Wraps the single GET that loads all parking zones. The constructor builds an executor from the
 * context. Each fetchZones call builds a GET on the service path and deserializes the body into
 * TParkingZonesResponse. Request failures propagate as RequestExecutorException.
 */
package no.evralia.cardboard.main.parking.zone.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.transport.TParkingZonesResponse;

public class ParkingZonesRequest {

    private final RequestExecutor requestExecutor;
    private final ZonesService service;

    public ParkingZonesRequest(Context context, ZonesService zonesService) {
        requestExecutor = RequestExecutorFactory.create(context);
        this.service = zonesService;
    }

    public TParkingZonesResponse fetchZones() throws RequestExecutorException {
        Request request = createAllZonesRequest();
        return requestExecutor.execute(request, TParkingZonesResponse.class);
    }

    private Request createAllZonesRequest() {
        // A null service produces a request with a null path rather than failing here.
        return RequestFactory.createGetRequest(service != null ? service.servicePath : null);
    }
}

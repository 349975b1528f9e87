/*
 * Sends one POST to the charging/list endpoint with the given coordinates as its body and returns
 * the reply parsed as a TChargingZonesResponse.
 */
package no.evralia.cardboard.main.charging.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TChargingZonesRequest;
import no.evralia.cardboard.transport.TChargingZonesResponse;
import no.evralia.cardboard.transport.TPosition;

public class GetChargingPointsRequest {

    private final RequestExecutor requestExecutor;

    public GetChargingPointsRequest(Context context) {
        // Each instance gets its executor from the app's factory, built with the context passed at
        // construction.
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TChargingZonesResponse execute(Double latitude, Double longitude) throws RequestExecutorException {
        final Request request = createPostRequest(latitude, longitude);
        // The executor parses the reply into the class passed in, which is why the cast holds.
        // Failures surface as RequestExecutorException to the caller.
        return (TChargingZonesResponse) requestExecutor.execute(request, TChargingZonesResponse.class);
    }

    private Request createPostRequest(Double latitude, Double longitude) {
        final TChargingZonesRequest transportRequest = new TChargingZonesRequest();
        final TPosition position = new TPosition();

        // The coordinates go into the body unchanged, including nulls.
        position.latitude = latitude;
        position.longitude = longitude;
        transportRequest.position = position;
        return RequestFactory.createPostRequest("charging/list", transportRequest);
    }

}

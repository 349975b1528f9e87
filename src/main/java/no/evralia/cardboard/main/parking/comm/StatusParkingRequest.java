/*
 * Sends one POST to parking/status carrying only the parking id, and returns the executor's typed
 * status response. Each instance creates its own executor from the context, and request failures
 * surface as RequestExecutorException.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TParkingStatusRequest;
import no.evralia.cardboard.transport.TParkingStatusResponse;

public class StatusParkingRequest {

    private final RequestExecutor requestExecutor;

    public StatusParkingRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * No check is made that the response id matches the one asked for;
     * ParkingFacade.checkParkingStatus does that.
     */
    public TParkingStatusResponse checkStatus(String parkingId) throws RequestExecutorException {
        Request request = createParkingStatusRequest(parkingId);
        return (TParkingStatusResponse) requestExecutor.execute(request, TParkingStatusResponse.class);
    }

    private Request createParkingStatusRequest(String parkingId) {
        TParkingStatusRequest transportRequest = createTransportRequest(parkingId);
        return RequestFactory.createPostRequest("parking/status", transportRequest);
    }

    private TParkingStatusRequest createTransportRequest(String parkingId) {
        TParkingStatusRequest request = new TParkingStatusRequest();
        request.parkingId = parkingId;
        return request;
    }
}

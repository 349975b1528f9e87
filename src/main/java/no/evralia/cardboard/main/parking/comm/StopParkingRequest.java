/*
 * Sends one POST to parking/stop carrying only the parking id, and returns the typed stop
 * response. ParkingFacade reads its price for the stopped parking. Each instance creates its own
 * executor from the context.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TStopParkingRequest;
import no.evralia.cardboard.transport.TStopParkingResponse;

public class StopParkingRequest {

    private final RequestExecutor requestExecutor;

    public StopParkingRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Runs on the calling thread; ParkingFacade wraps it so the request runs only when
     * rxStopParking is subscribed.
     */
    public TStopParkingResponse stopParking(String id) throws RequestExecutorException {
        Request request = createStopParkingRequest(id);
        return (TStopParkingResponse) requestExecutor.execute(request, TStopParkingResponse.class);
    }

    private Request createStopParkingRequest(String id) {
        TStopParkingRequest transportRequest = createTransportRequest(id);
        return RequestFactory.createPostRequest("parking/stop", transportRequest);
    }

    private TStopParkingRequest createTransportRequest(String id) {
        TStopParkingRequest request = new TStopParkingRequest();
        request.parkingId = id;
        return request;
    }
}

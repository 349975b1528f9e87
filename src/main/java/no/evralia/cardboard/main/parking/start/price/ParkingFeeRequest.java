/*
 * Builds and sends a parking fee estimate request. The constructor fixes the zone and registration
 * number and creates an executor from the context. fetchFeeEstimate turns a duration into a
 * transport body, wraps it in a POST to "parking/fee" and executes it, deserializing the reply
 * into TParkingFeeResponse.
 */
package no.evralia.cardboard.main.parking.start.price;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TParkingFeeRequest;
import no.evralia.cardboard.transport.TParkingFeeResponse;

public class ParkingFeeRequest {
    private final RequestExecutor requestExecutor;
    private final String          zoneId;
    private final String          regNo;

    public ParkingFeeRequest(Context context, String zoneId, String regNo) {
        requestExecutor = RequestExecutorFactory.create(context);
        this.zoneId = zoneId;
        this.regNo = regNo;
    }

    /**
     * Runs the request synchronously and returns its parsed reply; execution failures surface as
     * RequestExecutorException.
     */
    public TParkingFeeResponse fetchFeeEstimate(Integer duration) throws RequestExecutorException {
        Request request = createParkingFeeRequest(duration);
        return requestExecutor.execute(request, TParkingFeeResponse.class);
    }

    private Request createParkingFeeRequest(Integer duration) {
        return RequestFactory.createPostRequest("parking/fee", createTransportRequest(duration));
    }

    private TParkingFeeRequest createTransportRequest(Integer duration) {
        TParkingFeeRequest request = new TParkingFeeRequest();
        request.zoneId = zoneId;
        request.regNo = regNo;
        // A null duration leaves durationInMinutes unset, so the estimate is requested without a
        // duration. Zero or negative values throw before any request is sent, e.g. 0 is rejected
        // while 1 is sent as one minute.
        if (duration != null) {
            if (duration <= 0) {
                throw new IllegalArgumentException("Invalid parking duration! Duration: " + duration);
            }
            request.durationInMinutes = duration;
        }
        return request;
    }
}

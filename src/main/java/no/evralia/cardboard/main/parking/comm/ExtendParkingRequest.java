/*
 * Asks the server to add minutes to one parking, whose id is fixed at construction. Each extend
 * call posts that id with the given duration to parking/extend and returns the parsed
 * TExtendParkingResponse, throwing RequestExecutorException on failure.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TExtendParkingRequest;
import no.evralia.cardboard.transport.TExtendParkingResponse;

/** POST parking/extend {parkingId, durationInMinutes}. */
public class ExtendParkingRequest {

    private final RequestExecutor requestExecutor;
    private final String parkingId;

    /**
     * One instance serves one parking; another id needs a new instance.
     */
    public ExtendParkingRequest(Context context, String parkingId) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.parkingId = parkingId;
    }

    public TExtendParkingResponse extend(Long durationInMinutes) throws RequestExecutorException {
        TExtendParkingRequest body = new TExtendParkingRequest();
        body.parkingId = parkingId;
        body.durationInMinutes = durationInMinutes;
        return (TExtendParkingResponse) requestExecutor.execute(
                RequestFactory.createPostRequest("parking/extend", body), TExtendParkingResponse.class);
    }
}

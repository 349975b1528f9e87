/*
 * Fetches the user's running parkings with a GET to parking/active, through an executor built for
 * the given Context. execute returns the parsed TActiveParkingResponse directly and throws
 * RequestExecutorException on failure.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TActiveParkingResponse;

/** GET parking/active: the user's parkings that are still running. */
public class ActiveParkingRequest {

    private final RequestExecutor requestExecutor;

    public ActiveParkingRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TActiveParkingResponse execute() throws RequestExecutorException {
        return (TActiveParkingResponse) requestExecutor.execute(
                RequestFactory.createGetRequest("parking/active"), TActiveParkingResponse.class);
    }
}

/*
 * Looks up vehicle information for a number plate and returns the parsed TVehicleInfoResponse. It
 * sends a GET to the vehicle lookup endpoint with the plate as the regNo parameter. It uses the
 * general executor from RequestExecutorFactory.create, not the Jumbotron executor used for service
 * messages. Request failures surface as RequestExecutorException.
 */
package no.evralia.cardboard.main.vehicle.search;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TVehicleInfoResponse;

public class VehicleSearchRequest {
    private final RequestExecutor requestExecutor;

    public VehicleSearchRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TVehicleInfoResponse searchVehicleNumberPlate(String numberPlate) throws RequestExecutorException {
            Request request = createVehicleSearchRequest(numberPlate);
        return requestExecutor.execute(request, TVehicleInfoResponse.class);
    }

    private Request createVehicleSearchRequest(String numberPlate) {
        Request request = RequestFactory.createGetRequest("vehicle/lookup");
        // The plate is sent exactly as given, without trimming or reformatting.
        request.addParam("regNo", numberPlate);
        return request;
    }
}

/*
 * Fetches the list of active charges with a GET to "charging/active" and returns the body as
 * TChargingListResponse. The executor is created once per instance from the Context, and failures
 * surface as RequestExecutorException.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TChargingListResponse;

public class GetAllActiveChargeRequest {

    private final RequestExecutor requestExecutor;

    public GetAllActiveChargeRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TChargingListResponse execute() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest("charging/active");
        return (TChargingListResponse) requestExecutor.execute(request, TChargingListResponse.class);
    }
}

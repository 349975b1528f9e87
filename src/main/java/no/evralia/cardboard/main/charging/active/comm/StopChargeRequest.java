/*
 * Asks the server to stop one charge by sending its charging reference in a TStopChargingRequest
 * body as a POST to "charging/stop". The reply is parsed only as TBaseResponse, so the caller
 * learns just the result code, not the charge's final state. Errors surface as
 * RequestExecutorException.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TStopChargingRequest;
import no.evralia.columbia.transport.TBaseResponse;

public class StopChargeRequest {

    private final RequestExecutor requestExecutor;

    public StopChargeRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TBaseResponse execute(String chargingRef) throws RequestExecutorException {
        Request request = createPostRequest(chargingRef);
        return (TBaseResponse)requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest(String chargingRef) {
        TStopChargingRequest tStopChargingRequest = new TStopChargingRequest();
        tStopChargingRequest.chargingRef = chargingRef;
        return RequestFactory.createPostRequest("charging/stop", tStopChargingRequest);
    }
}

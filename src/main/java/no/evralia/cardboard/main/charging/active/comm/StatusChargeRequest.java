/*
 * Requests the current state of one charge. The charging reference is put into a
 * TChargingStatusRequest body and sent as a POST to "charging/status", and the reply is parsed as
 * TChargingStatusResponse. The executor comes from RequestExecutorFactory when the instance is
 * built, and each execute call builds a new request.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TChargingStatusRequest;
import no.evralia.cardboard.transport.TChargingStatusResponse;

public class StatusChargeRequest {

    private final RequestExecutor requestExecutor;

    public StatusChargeRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TChargingStatusResponse execute(String chargingRef)  throws RequestExecutorException {
        Request request = createPostRequest(chargingRef);
        return (TChargingStatusResponse)requestExecutor.execute(request, TChargingStatusResponse.class);
    }

    private Request createPostRequest(String chargingRef) {
        TChargingStatusRequest tChargingStatusRequest = new TChargingStatusRequest();
        tChargingStatusRequest.chargingRef = chargingRef;
        return RequestFactory.createPostRequest("charging/status", tChargingStatusRequest);
    }
}

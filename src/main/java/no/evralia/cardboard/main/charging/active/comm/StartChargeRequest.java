/*
 * Asks the server to start a charge. The four arguments are copied into a TStartChargingRequest,
 * RequestFactory wraps it as a POST to "charging/start", and the executor parses the reply as
 * TStartChargingResponse. A new request body is built on each execute call, so one instance can
 * send several starts. Errors surface as RequestExecutorException.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TStartChargingRequest;
import no.evralia.cardboard.transport.TStartChargingResponse;

public class StartChargeRequest {

    private final RequestExecutor requestExecutor;

    public StartChargeRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TStartChargingResponse execute(String connectorId, String regNo, String zoneId, String paymentOptionId) throws RequestExecutorException {
        Request request = createPostRequest(connectorId, regNo, zoneId, paymentOptionId);
        return (TStartChargingResponse)requestExecutor.execute(request, TStartChargingResponse.class);
    }

    private Request createPostRequest(String connectorId, String regNo, String zoneId, String paymentOptionId) {
        // The values go into the body unchanged, including any nulls.
        TStartChargingRequest tStartChargingRequest = new TStartChargingRequest();
        tStartChargingRequest.connectorId = connectorId;
        tStartChargingRequest.regNo = regNo;
        tStartChargingRequest.zoneId = zoneId;
        tStartChargingRequest.paymentOptionId = paymentOptionId;
        return RequestFactory.createPostRequest("charging/start", tStartChargingRequest);
    }
}

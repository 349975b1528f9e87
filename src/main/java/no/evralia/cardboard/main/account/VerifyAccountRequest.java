/*
 * Sends a GET to "client/account" and returns the body as TAccountStatusResponse. The executor is
 * built from the Context when the object is created. Each call makes a fresh Request, so one
 * instance can be executed more than once.
 */
package no.evralia.cardboard.main.account;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TAccountStatusResponse;

public class VerifyAccountRequest {

    private final RequestExecutor requestExecutor;

    public VerifyAccountRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TAccountStatusResponse execute() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest("client/account");
        return (TAccountStatusResponse) this.requestExecutor.execute(request, TAccountStatusResponse.class);
    }
}

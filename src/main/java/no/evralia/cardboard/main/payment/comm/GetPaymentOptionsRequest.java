/*
 * Fetches the list of payment options with a single blocking GET and returns the parsed options
 * response. The executor is created once from the context and reused, and failures are thrown as
 * RequestExecutorException. No parameters are sent, so every call builds the same request.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionsResponse;

public class GetPaymentOptionsRequest {
    private final RequestExecutor requestExecutor;

    public GetPaymentOptionsRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TPaymentOptionsResponse fetchPaymentOptions() throws RequestExecutorException {
        Request request = createPaymentOptionsRequest();

        return requestExecutor.execute(request, TPaymentOptionsResponse.class);
    }

    private Request createPaymentOptionsRequest() {
        return RequestFactory.createGetRequest("pay/options");
    }
}

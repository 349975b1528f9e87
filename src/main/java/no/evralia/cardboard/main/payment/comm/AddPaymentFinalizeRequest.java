/*
 * Completes adding a payment method by sending a blocking GET to the finalize path for a client
 * id, copying every query parameter of the given URI onto that request, and returning the parsed
 * finalize response. The executor is built once from the context in the constructor and reused by
 * each call, and transport failures surface as RequestExecutorException.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;
import android.net.Uri;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import java.util.Set;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionFinalizeResponse;

public class AddPaymentFinalizeRequest {
    private final RequestExecutor requestExecutor;

    public AddPaymentFinalizeRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TPaymentOptionFinalizeResponse finalizePaymentOperation(Uri uri, String clientId) throws RequestExecutorException {
        Request request = createFinalizeRequest(uri, clientId);

        return requestExecutor.execute(request, TPaymentOptionFinalizeResponse.class);
    }

    private Request createFinalizeRequest(Uri uri, String clientId) {
        // The client id is appended as given, so client id 42 gives the path /pay/final/42.
        Request request = RequestFactory.createGetRequest("/pay/final/" + clientId);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String paramName : queryParameterNames) {
            // getQueryParameter returns only the first value for a name, so a parameter repeated
            // in the URI is sent once.
            String paramValue = uri.getQueryParameter(paramName);
            request.addParam(paramName, paramValue);
        }
        return request;
    }
}

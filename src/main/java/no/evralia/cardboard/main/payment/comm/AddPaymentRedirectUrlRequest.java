/*
 * Asks the server to start adding a payment method of a given card type, using a GET to the init
 * path with the card type appended, and returns the parsed init-create response. One executor made
 * from the context serves every call, and each call blocks until a response arrives or a
 * RequestExecutorException is thrown.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionInitCreateResponse;

public class AddPaymentRedirectUrlRequest {
    private final RequestExecutor requestExecutor;

    public AddPaymentRedirectUrlRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TPaymentOptionInitCreateResponse fetchRedirectUrl(String cardType) throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest("/pay/init/" + cardType);

        return requestExecutor.execute(request, TPaymentOptionInitCreateResponse.class);
    }
}

/*
 * Removes a stored payment option by posting a transport body, whose referenceId holds the given
 * reference, to the delete path. The call blocks, and the parsed delete response is discarded, so
 * success is signalled only by no RequestExecutorException being thrown.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionDeleteRequest;
import no.evralia.cardboard.transport.TPaymentOptionDeleteResponse;

public class DeletePaymentOptionRequest {

    private final RequestExecutor requestExecutor;

    public DeletePaymentOptionRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public void delete(String pspReference) throws RequestExecutorException {
        Request request = createDeleteRequest(pspReference);

        // The response class is still passed so the executor can parse the reply, but nothing from
        // it reaches the caller.
        requestExecutor.execute(request, TPaymentOptionDeleteResponse.class);
    }

    private Request createDeleteRequest(String pspReference) {
        return RequestFactory.createPostRequest("/pay/delete", createTransportRequest(pspReference));
    }


    /**
     * Builds a new body on each call, with the reference as its only set field.
     */
    private TPaymentOptionDeleteRequest createTransportRequest(String pspReference) {
        TPaymentOptionDeleteRequest request = new TPaymentOptionDeleteRequest();
        request.referenceId = pspReference;
        return request;
    }
}

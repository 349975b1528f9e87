/*
 * Sends a request to the order/receipt endpoint asking for a receipt of one order item to be
 * emailed. fetchResponse wraps the item id and recipient address in a TOrderReceiptRequest, turns
 * it into a POST request and runs it with the executor, returning only the base response.
 */
package no.evralia.cardboard.main.history.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TOrderReceiptRequest;
import no.evralia.columbia.transport.TBaseResponse;

public class HistoryOrderReceiptRequest {

    private final RequestExecutor requestExecutor;

    public HistoryOrderReceiptRequest(Context context) {
        // One executor is created per instance from the given context and reused for every request
        // this object sends.
        requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Blocks until the executor returns; any executor failure reaches the caller as
     * RequestExecutorException.
     */
    public TBaseResponse fetchResponse(String itemId, String emailReceipient) throws RequestExecutorException {
        Request request = createReceiptRequest(itemId, emailReceipient);

        return (TBaseResponse) requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createReceiptRequest(String itemId, String emailReceipient) {
        return RequestFactory.createPostRequest("order/receipt", createTransportRequest(itemId, emailReceipient));
    }

    private TOrderReceiptRequest createTransportRequest(String itemId, String emailReceipient) {
        TOrderReceiptRequest transportRequest = new TOrderReceiptRequest();

        transportRequest.itemId = itemId;
        // The recipient argument is copied into the transport field emailReceiver unchanged, and
        // no check is made here for null or empty values.
        transportRequest.emailReceiver = emailReceipient;

        return transportRequest;
    }
}

/*
 * Fetches one page of order history by POSTing a TOrderHistoryRequest to the order/history
 * endpoint and parsing the reply as TOrderHistoryResponse, using an executor built once from the
 * context.
 */
package no.evralia.cardboard.main.history.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TOrderHistoryRequest;
import no.evralia.cardboard.transport.TOrderHistoryResponse;

public class HistoryRequest {

    private final RequestExecutor requestExecutor;

    public HistoryRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * The cursor selects which page is fetched and is passed through unchanged, including null;
     * executor failures surface as RequestExecutorException.
     */
    public TOrderHistoryResponse fetchHistory(String cursor) throws RequestExecutorException {
        Request request = createOrderHistoryRequest(cursor);

        return (TOrderHistoryResponse) requestExecutor.execute(request, TOrderHistoryResponse.class);
    }

    private Request createOrderHistoryRequest(String cursor) {
        TOrderHistoryRequest transportRequest = new TOrderHistoryRequest();
        transportRequest.cursor = cursor;

        return RequestFactory.createPostRequest("order/history", transportRequest);
    }
}

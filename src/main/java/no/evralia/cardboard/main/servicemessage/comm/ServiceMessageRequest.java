/*
 * Fetches the public list of service messages from the messages endpoint and returns the parsed
 * transport response. The executor is built once per instance from the given context, so one
 * instance can call execute repeatedly. Network or parsing failures surface as
 * RequestExecutorException.
 */
package no.evralia.cardboard.main.servicemessage.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.jumbotron.transport.TJumbotronMessagesResponse;

public class ServiceMessageRequest {

    private final RequestExecutor requestExecutor;

    public ServiceMessageRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.createJumbotron(context);
    }

    public TJumbotronMessagesResponse execute() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest("api/public/billboard/messages");

        return requestExecutor.execute(request, TJumbotronMessagesResponse.class);
    }
}

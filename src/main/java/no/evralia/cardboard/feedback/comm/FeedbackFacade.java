/*
 * Builds a feedback request from a filled form and the stored feedback service, sends it through
 * the request executor and returns the server's reply text. The executor is created once in the
 * constructor and reused by every later send.
 */
package no.evralia.cardboard.feedback.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.login.services.client.FeedbackService;
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore;
import no.evralia.cardboard.transport.TFeedbackRequest;
import no.evralia.cardboard.transport.TFeedbackResponse;

/**
 * Sends the feedback form with POST client/feedback.
 */
public class FeedbackFacade {
    private final Context context;
    private final RequestExecutor requestExecutor;

    public FeedbackFacade(Context context) {
        this.context = context;
        // Built once per facade, so repeated sendFeedback calls share one executor built from the
        // same context.
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Returns the server's reply text, or null when it sent none.
     */
    public String sendFeedback(InputForm inputForm) throws RequestExecutorException {
        TFeedbackRequest body = new TFeedbackRequest();
        // The parking service id comes from the feedback service that LoginFacade.storeServices
        // saved; when the store returns null the request goes out with a null id.
        FeedbackService service = new FeedbackServiceStore(context).get();
        body.parkingServiceId = service != null ? service.parkingServiceId : null;
        // Field values are taken from the form as it is at call time.
        body.fields = InputFieldMarshaller.toTransportFormFieldValues(inputForm);
        Request request = RequestFactory.createPostRequest("client/feedback", body);
        // A RequestExecutorException from execute is not caught here and reaches the caller
        // unchanged.
        TFeedbackResponse response = (TFeedbackResponse) requestExecutor.execute(request, TFeedbackResponse.class);
        return response != null ? response.responseMessage : null;
    }
}

/*
 * Sends a phone number and a single-use code to the verification resource and returns the parsed
 * verification response. The phone number is fixed at construction, so one instance can check
 * several codes for the same number through repeated execute calls.
 */
package no.evralia.cardboard.login.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TClientVerificationResponse;
import no.evralia.cardboard.transport.TMsisdnSingleUseCodeVerificationRequest;

public class VerifyCodeRequest {
    private final String phoneNumber;
    private final RequestExecutor requestExecutor;

    public VerifyCodeRequest(Context context, String phoneNumber) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.phoneNumber = phoneNumber;
    }


    /**
     * Returns whatever the executor produces, cast to the response type. Failures surface as
     * RequestExecutorException, and nothing is stored locally.
     */
    public TClientVerificationResponse execute(String securityCode) throws RequestExecutorException {
        Request postRequest = createPostRequest(phoneNumber, securityCode);
        return (TClientVerificationResponse) requestExecutor.execute(postRequest, TClientVerificationResponse.class);
    }

    /**
     * The phoneNumber parameter shadows the field, and execute passes the field value.
     */
    private Request createPostRequest(String phoneNumber, String securityCode) {
        TMsisdnSingleUseCodeVerificationRequest requestPayload = new TMsisdnSingleUseCodeVerificationRequest();
        requestPayload.phoneNumber = phoneNumber;
        requestPayload.code = securityCode;

        String resourcePath = "client/suc-verify";
        return RequestFactory.createPostRequest(resourcePath, requestPayload);
    }
}

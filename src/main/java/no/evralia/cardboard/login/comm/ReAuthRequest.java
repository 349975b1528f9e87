/*
 * Exchanges a stored refresh token for a new access token. execute checks that the
 * AccountPersistor can re-authenticate, builds a POST to the reauth resource carrying the refresh
 * token and a client identifier, and sends it through the RequestExecutor. It then writes the
 * returned token back to the same persistor, so credentials are read from and written to one
 * store.
 */
package no.evralia.cardboard.login.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.transport.TClientReAuthRequest;
import no.evralia.cardboard.transport.TClientReAuthResponse;

public class ReAuthRequest {
    private final AccountPersistor accountPersistor;
    private final RequestExecutor requestExecutor;

    public ReAuthRequest(Context context) {
        accountPersistor = new AccountPersistor(context);
        requestExecutor = RequestExecutorFactory.create(context);
    }


    /**
     * The credential check runs first, so no request is sent without a refresh token. Exceptions
     * from the executor propagate to the caller and leave the stored token unchanged.
     */
    public void execute() throws RequestExecutorException {
        throwIfReAuthCredentialsAreMissing();
        Request postRequest = createRequest();
        TClientReAuthResponse response = (TClientReAuthResponse) requestExecutor.execute(postRequest, TClientReAuthResponse.class);
        handleResponse(response);
    }

    private void throwIfReAuthCredentialsAreMissing() throws ReAuthException {
        if (!accountPersistor.canReAuthenticate()) {
            throw new ReAuthException();
        }
    }

    private Request createRequest() {
        TClientReAuthRequest clientReAuthRequest = new TClientReAuthRequest();
        clientReAuthRequest.refreshToken = accountPersistor.getRefreshToken();
        clientReAuthRequest.clientIdentifier = getAppropriateClientId();
        String resourcePath = "client/reauth";
        return RequestFactory.createPostRequest(resourcePath, clientReAuthRequest);
    }

    /**
     * A null response raises nothing and leaves the previously stored token in place.
     */
    private void handleResponse(TClientReAuthResponse response) {
        if (response != null) {
            accountPersistor.setToken(response.token);
        }
    }

    /**
     * Returns a fixed identifier string that goes into clientIdentifier on every reauth request.
     */
    private String getAppropriateClientId() {
        return "CLIENT_ID_PLACEHOLDER";
    }
}

/*
 * Maps an exception to a localized message from string resources. Unauthorized exceptions come
 * first, then server errors and then service errors, which use their own message when it is
 * non-empty. Request-executor exceptions are classified by the kind of their cause. Anything else
 * prints its stack trace and gets the generic unknown-error text.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.text.TextUtils;

import com.tortevio.aquarius_http.exception.InvalidResponseException;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServerErrorException;
import com.tortevio.aquarius_http.exception.ServiceErrorException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import no.evralia.parko.lund.R;

public class ErrorMessageResolver {
    private final Context context;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    public String getErrorMessage(Exception exception) {
        // Uses the rule shared with ErrorHandler, so both classes agree on what counts as
        // unauthorized.
        if (ErrorHandler.isUnauthorized(exception)) {
            return getUnauthorizedErrorMessage();
        } else if (exception instanceof ServerErrorException) {
            return getServerErrorMessage();
        } else if (exception instanceof ServiceErrorException) {
            return getServiceErrorMessage((ServiceErrorException) exception);
        } else if (exception instanceof RequestExecutorException) {
            // Only the direct cause is inspected, not the rest of the cause chain.
            return getDisplayMessage(exception.getCause());
        } else {
            exception.printStackTrace();
            return getUnknownErrorMessage();
        }
    }

    private String getUnauthorizedErrorMessage() {
        return context.getString(R.string.error_unauthorized);
    }

    private String getServerErrorMessage() {
        return context.getString(R.string.error_server);
    }

    private String getServiceErrorMessage(ServiceErrorException exception) {
        return !TextUtils.isEmpty(exception.getMessage()) ?
                exception.getMessage() : context.getString(R.string.error_unknown);
    }

    /**
     * UnknownHostException and SocketTimeoutException are both IOExceptions, so they must be
     * tested before the general IOException branch. For example, a timeout cause yields the
     * timeout text rather than the communication text. A null cause, or any other type, falls
     * through to the unknown message.
     */
    private String getDisplayMessage(Throwable rootCause) {
        if (rootCause != null) {
            if (rootCause instanceof InvalidResponseException) {
                return getServerErrorMessage();
            } else if (rootCause instanceof UnknownHostException) {
                return getUnknownHostErrorMsg();
            } else if (rootCause instanceof SocketTimeoutException) {
                return getTimeoutErrorMsg();
            } else if (rootCause instanceof IOException) {
                return getIoErrorMsg();
            }
        }
        return getUnknownErrorMessage();
    }

    private String getUnknownHostErrorMsg() {
        return context.getString(R.string.error_unknown_host);
    }

    private String getUnknownErrorMessage() {
        return context.getString(R.string.error_unknown);
    }

    private String getTimeoutErrorMsg() {
        return context.getString(R.string.error_timeout);
    }

    private String getIoErrorMsg() {
        return context.getString(R.string.error_communication);
    }
}

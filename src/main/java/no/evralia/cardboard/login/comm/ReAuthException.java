package no.evralia.cardboard.login.comm;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

/**
 * The session can not be renewed; the user has to log in again.
 */
public class ReAuthException extends RequestExecutorException {
    public ReAuthException() {
        super();
    }

    public ReAuthException(String message) {
        super(message);
    }
}

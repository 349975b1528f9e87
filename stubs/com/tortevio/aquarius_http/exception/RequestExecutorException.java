// Stand-in for the aquarius_http library (not served by any registry): the checked base failure of a request.
package com.tortevio.aquarius_http.exception;

public class RequestExecutorException extends Exception {
    public RequestExecutorException() {
        super();
    }

    public RequestExecutorException(String message) {
        super(message);
    }

    public RequestExecutorException(Throwable cause) {
        super(cause);
    }
}

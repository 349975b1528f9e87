// Stand-in for the aquarius_http library: the server answered, but with a result other than SUCCESS.
package com.tortevio.aquarius_http.exception;

public class ServiceErrorException extends RequestExecutorException {
    public ServiceErrorException(String message) {
        super(message);
    }
}

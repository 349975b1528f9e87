// Stand-in for the aquarius_http library: HTTP 401 (token missing, unknown or expired).
package com.tortevio.aquarius_http.exception;

public class UnauthorizedException extends RequestExecutorException {
    public UnauthorizedException(String message) {
        super(message);
    }
}

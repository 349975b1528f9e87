// Stand-in for the aquarius_http library: HTTP 5xx from the server.
package com.tortevio.aquarius_http.exception;

public class ServerErrorException extends RequestExecutorException {
    public ServerErrorException(String message) {
        super(message);
    }
}

// Stand-in for the aquarius_http library: the response body could not be parsed (used as a cause).
package com.tortevio.aquarius_http.exception;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}

package no.evralia.cardboard.privacy.domain;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

/**
 * The server refused to delete the user; the message says why.
 */
public class DeleteUserException extends ServiceErrorException {
    public DeleteUserException(String message) {
        super(message);
    }
}

package no.evralia.cardboard.register;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

/**
 * The server already holds a parking account for this user.
 */
public class AlreadyRegisteredException extends ServiceErrorException {
    public AlreadyRegisteredException(String message) {
        super(message);
    }
}

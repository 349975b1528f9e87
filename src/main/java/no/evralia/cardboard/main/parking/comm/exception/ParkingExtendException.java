package no.evralia.cardboard.main.parking.comm.exception;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

/** The server says the parking can no longer be extended (TOO_LATE_FOR_TIME_EXTENSION). */
public class ParkingExtendException extends ServiceErrorException {
    public ParkingExtendException(String message) { super(message); }
}

package no.evralia.cardboard.main.parking.comm.exception;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

/** The server says the parking has already ended (PARKING_ENDED_ERROR). */
public class ParkingEndedException extends ServiceErrorException {
    public ParkingEndedException(String message) { super(message); }
}

/*
 * Request executor for this backend: it takes its connection settings from
 * JumbotronConnectionConfig and turns failed TBaseResponse results into exceptions.
 * checkForServiceError lets through responses that are null, of another type or marked SUCCESS;
 * any other result throws, with errorCode choosing the exception type and errorMessage carried as
 * its message.
 */
package no.evralia.jumbotron.comm;

import android.content.Context;

import com.tortevio.aquarius_http.AbstractRequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServiceErrorException;
import com.tortevio.aquarius_http.request.Request;
import com.tortevio.aquarius_http.response.ResponseStreamConverter;

import java.lang.reflect.Type;

import no.evralia.cardboard.login.comm.ReAuthException;
import no.evralia.cardboard.main.parking.comm.exception.ParkingEndedException;
import no.evralia.cardboard.main.parking.comm.exception.ParkingExtendException;
import no.evralia.cardboard.register.AlreadyRegisteredException;
import no.evralia.columbia.transport.TBaseResponse;
import no.evralia.columbia.transport.TResultCode;

public class JumbotronRequestExecutor extends AbstractRequestExecutor {
    public JumbotronRequestExecutor(Context context, ResponseStreamConverter responseConverter) {
        // Each executor gets its own config, but the user agent it builds is still shared through
        // that config's static cache.
        super(new JumbotronConnectionConfig(context), responseConverter);
    }

    @Override
    public Object execute(Request request, Type resultType) throws RequestExecutorException {
        return super.execute(request, resultType);
    }

    @Override
    public void checkForServiceError(Object response) throws RequestExecutorException {
        if (response != null && response instanceof TBaseResponse) {
            TBaseResponse jumbotronResponse = (TBaseResponse) response;
            // Any resultCode other than SUCCESS, null included, counts as a failure and ends in an
            // exception below.
            if (jumbotronResponse.resultCode != TResultCode.SUCCESS) {
                // On a failed response, a null errorCode becomes a generic ServiceErrorException.
                if (jumbotronResponse.errorCode == null) {
                    throw new ServiceErrorException(jumbotronResponse.errorMessage);
                }
                // The null check above is required, because a switch on a null String throws
                // NullPointerException before any case is tried.
                switch (jumbotronResponse.errorCode) {
                    case "PARKING_ENDED_ERROR":
                        throw new ParkingEndedException(jumbotronResponse.errorMessage);
                    case "TOO_LATE_FOR_TIME_EXTENSION":
                        throw new ParkingExtendException(jumbotronResponse.errorMessage);
                    case "PARKING_ACCOUNT_ALREADY_EXISTS":
                        throw new AlreadyRegisteredException(jumbotronResponse.errorMessage);
                    case "SESSION_NOT_FOUND":
                        throw new ReAuthException(jumbotronResponse.errorMessage);
                    // Any code not listed above falls back to the generic ServiceErrorException
                    // with the server's message.
                    default:
                        throw new ServiceErrorException(jumbotronResponse.errorMessage);
                }
            }
        }
    }
}

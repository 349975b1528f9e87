/*
 * Gives callers a fee estimate either as a raw number or as a formatted string.
 * getFormattedEstimate calls getEstimate, which builds a fresh ParkingFeeRequest per call and
 * reads the price from its response, then formats it with no decimals.
 */
package no.evralia.cardboard.main.parking.start.price;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.transport.TParkingFeeResponse;

public class ParkingPriceFacade {
    private final Context           context;
    private final CurrencyFormatter currencyFormatter;

    public ParkingPriceFacade(Context context) {
        this.context = context;
        this.currencyFormatter = new CurrencyFormatter();
    }

    public String getFormattedEstimate(String zoneId, String regNo, Integer duration) throws RequestExecutorException {
        Double fee = getEstimate(zoneId, regNo, duration);
        // A missing response or a missing price yields null rather than a formatted placeholder.
        if (fee != null) {
            return currencyFormatter.format(fee, CurrencyDecimalMode.NONE);
        } else {
            return null;
        }
    }

    public Double getEstimate(String zoneId, String regNo, Integer duration) throws RequestExecutorException {
        // Exceptions from the request propagate to the caller, including IllegalArgumentException
        // for a non-positive duration.
        ParkingFeeRequest request = new ParkingFeeRequest(context, zoneId, regNo);
        TParkingFeeResponse message = request.fetchFeeEstimate(duration);
        if (message != null) {
            return message.price;
        } else {
            return null;
        }
    }
}

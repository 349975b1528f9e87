/*
 * Builds and sends the POST to /parking/start for two uses: starting a parking from zone, plate,
 * optional duration and payment option, and moving an existing parking to another permit. Zone and
 * plate are fixed at construction and read only by startParking. changeParkingAgreement fills just
 * parking id and permit id in the same transport type. Both calls wait on the executor and return
 * its typed response.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.transport.TStartParkingRequest;
import no.evralia.cardboard.transport.TStartParkingResponse;

public class StartParkingRequest {

    private final String zoneId;
    private final String regNumber;

    private final RequestExecutor requestExecutor;

    /**
     * Each instance builds its own executor from the context, so an instance is cheap to throw
     * away after one call.
     */
    public StartParkingRequest(Context context, String zoneId, String regNumber) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.zoneId = zoneId;
        this.regNumber = regNumber;
    }

    public TStartParkingResponse startParking(Long durationInMinutes, PaymentOption paymentOption) throws RequestExecutorException {
        Request request = createStartParkingRequest(durationInMinutes, paymentOption);
        return (TStartParkingResponse) requestExecutor.execute(request, TStartParkingResponse.class);
    }

    public TStartParkingResponse changeParkingAgreement(String parkingId , String permitId) throws RequestExecutorException {
        Request request = createChangeParkingAgreementRequest(parkingId , permitId);
        return (TStartParkingResponse) requestExecutor.execute(request, TStartParkingResponse.class);
    }

    private Request createStartParkingRequest(Long durationInMinutes, PaymentOption paymentOption) {
        TStartParkingRequest transportRequest = createTransportRequest(durationInMinutes, paymentOption);
        return RequestFactory.createPostRequest("/parking/start", transportRequest);
    }

    private Request createChangeParkingAgreementRequest(String parkingId , String permitId) {
        TStartParkingRequest transportRequest = createChangeParkingTransportRequest(parkingId , permitId);
        return RequestFactory.createPostRequest("/parking/start", transportRequest);
    }

    private TStartParkingRequest createTransportRequest(Long durationInMinutes, PaymentOption paymentOption) {
        TStartParkingRequest request = new TStartParkingRequest();
        request.zoneId = zoneId;
        request.regNo = regNumber;
        if (durationInMinutes != null) {
            // A null duration leaves the field unset. Zero or a negative value throws before any
            // request is built or sent.
            if (durationInMinutes <= 0) {
                throw new IllegalArgumentException("Invalid parking duration! Duration: " + durationInMinutes);
            }
            request.durationInMinutes = durationInMinutes;
        }
        // Without a payment option, no payment id is put in the request body.
        if (paymentOption != null) {
            request.paymentOptionId = paymentOption.getReferenceId();
        }

        return request;
    }

    private TStartParkingRequest createChangeParkingTransportRequest(String parkingId , String permitId) {
        TStartParkingRequest request = new TStartParkingRequest();
        request.parkingId = parkingId;
        request.permitId = permitId;

        return request;
    }
}

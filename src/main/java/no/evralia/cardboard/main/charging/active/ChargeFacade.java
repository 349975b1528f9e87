package no.evralia.cardboard.main.charging.active;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.util.List;

import no.evralia.cardboard.main.charging.active.comm.ActiveChargeMarshaller;
import no.evralia.cardboard.main.charging.active.comm.GetAllActiveChargeRequest;
import no.evralia.cardboard.main.charging.active.comm.StartChargeRequest;
import no.evralia.cardboard.main.charging.active.comm.StatusChargeRequest;
import no.evralia.cardboard.main.charging.active.comm.StopChargeRequest;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.transport.TChargingListResponse;
import no.evralia.cardboard.transport.TChargingStatusResponse;
import no.evralia.cardboard.transport.TStartChargingResponse;
import no.evralia.columbia.transport.TBaseResponse;
import no.evralia.columbia.transport.TResultCode;

/**
 * Public entry point for active charges. The cached methods delegate to ActiveChargeStore, while
 * the rx methods wrap the start, stop, status and list network requests in RxJava Observables. A
 * new request object is created for each call, using the stored Context. The Observables do no
 * work until subscribed, and nothing here picks a scheduler, so each request runs on whatever
 * thread subscribes.
 */
public class ChargeFacade {

    ActiveChargeStore activeChargeStore;
    Context context;

    public ChargeFacade(Context context, ActiveChargeStore activeChargeStore) {
        this.activeChargeStore = activeChargeStore;
        this.context = context;
    }

    public List<ActiveCharge> getCachedActiveCharge() {
        return activeChargeStore.getAll();
    }

    public void addOrUpdate(ActiveCharge activeCharge) {
        activeChargeStore.addOrUpdate(activeCharge);
    }

    public void deleteSavedActiveCharge(ActiveCharge activeCharge) {
        activeChargeStore.delete(activeCharge);
    }

    /**
     * Runs the POST synchronously. It returns null when the response or its charging part is
     * missing.
     */
    private ActiveCharge startCharge(String connectorId, String regNo, String zoneId, String paymentOptionId) throws RequestExecutorException {
        TStartChargingResponse tStartChargingResponse = new StartChargeRequest(context).execute(connectorId, regNo, zoneId, paymentOptionId);
        return ActiveChargeMarshaller.fromTStartChargingResponse(tStartChargingResponse);
    }

    public Observable<Object> rxStartCharge(String connectorId, String regNo, String zoneId, String paymentOptionId) {
        // defer builds the inner Observable at subscription time, so each subscription sends a new
        // request. A RequestExecutorException is emitted as a normal item rather than through
        // onError, so subscribers must check whether the item is an ActiveCharge or an exception.
        // A null charge completes without emitting any items.
        return Observable.defer(() -> {
            try {
                ActiveCharge activeCharge = startCharge(connectorId, regNo, zoneId, paymentOptionId);
                return (activeCharge != null) ? Observable.just(activeCharge) : Observable.empty();
            } catch (RequestExecutorException e) {
                return Observable.just(e);
            }
        });
    }

    private Boolean stopCharge(ActiveCharge activeCharge) throws RequestExecutorException {
        TBaseResponse tBaseResponse = new StopChargeRequest(context).execute(activeCharge.getChargeId());
        // True only when the result code is SUCCESS. Any other code gives false rather than an
        // exception.
        return (tBaseResponse.resultCode == TResultCode.SUCCESS);
    }

    public Observable<Object> rxStopCharge(ActiveCharge activeCharge) {
        // Follows the same pattern as rxStartCharge: it emits the Boolean, or emits the exception
        // as an item.
        return Observable.defer(() -> {
            try {
                Boolean successfulStop = stopCharge(activeCharge);
                return (successfulStop != null) ? Observable.just(successfulStop) : Observable.empty();
            } catch (RequestExecutorException e) {
                return Observable.just(e);
            }
        });
    }

    private ActiveCharge getChargingStatus(String chargingRef) throws RequestExecutorException {
        TChargingStatusResponse tChargingStatusResponse = new StatusChargeRequest(context).execute(chargingRef);
        return ActiveChargeMarshaller.fromTChargingStatusResponse(tChargingStatusResponse);
    }

    public Observable<Object> rxGetChargingStatus(String chargingRef) {
        return Observable.defer(() -> {
            try {
                ActiveCharge activeCharge = getChargingStatus(chargingRef);
                // A status response without charging data completes empty.
                return (activeCharge != null) ? Observable.just(activeCharge) : Observable.empty();
            } catch (RequestExecutorException e) {
                return Observable.just(e);
            }
        });
    }

    private List<ActiveCharge> getAllActiveCharge() throws RequestExecutorException {
        TChargingListResponse charging = new GetAllActiveChargeRequest(context).execute();
        return ActiveChargeMarshaller.fromTChargingListResponse(charging);
    }

    public Observable<List<ActiveCharge>> rxGetAllActiveCharge() {
        // Unlike the other rx methods, fromCallable delivers a RequestExecutorException through
        // onError. A missing or empty list arrives as an empty list.
        return Observable.fromCallable(this::getAllActiveCharge);
    }
}

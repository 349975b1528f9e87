/*
 * Fetches charging zones near a position: it builds a request with the held context, runs it
 * synchronously and maps the transport response to domain zones, with an Rx variant wrapping the
 * same call.
 */
package no.evralia.cardboard.main.charging.comm;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.transport.TChargingZonesResponse;

public class ChargingZoneFacade {
    private final WeakReference<Context> mContextWeakReference;

    public ChargingZoneFacade(Context context) {
        // Only a weak reference is kept, so the facade does not keep the context alive; get()
        // yields null once the context has been collected.
        mContextWeakReference = new WeakReference<>(context);
    }

    public List<ChargingZone> getChargingZoneList(Double latitude, Double longitude) throws RequestExecutorException {
        GetChargingPointsRequest request = new GetChargingPointsRequest(mContextWeakReference.get());
        final TChargingZonesResponse tChargingPointsResponse = request.execute(latitude, longitude);
        return ChargingPointsResponseMapper.fromTransport(tChargingPointsResponse);
    }

    // Emits either the zone list or the request exception as an item
    public Observable<Object> rxGetChargingZoneList(final Double latitude, final Double longitude) {
        // defer holds back the blocking request until subscription, so a subscribeOn chosen by the
        // caller decides which thread runs it. Empty is emitted only when the mapped list is null.
        return Observable.defer(() -> {
            try {
                final List<ChargingZone> chargingZoneList = getChargingZoneList(latitude, longitude);
                if (chargingZoneList != null) {
                    return Observable.just(chargingZoneList);
                }
            } catch (RequestExecutorException e) {
                return Observable.just(e);
            }
            return Observable.empty();
        });
    }

}

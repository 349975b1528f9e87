/*
 * Converts charging transport responses into ActiveCharge domain objects. A single-charge response
 * maps to null when the response or its charging part is null, and a list response maps to an
 * empty list in that case. The start time is not taken from the server but derived from the
 * reported duration at the moment of conversion.
 */
package no.evralia.cardboard.main.charging.active.comm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.charging.domain.ChargingStatus;
import no.evralia.cardboard.transport.TCharging;
import no.evralia.cardboard.transport.TChargingListResponse;
import no.evralia.cardboard.transport.TChargingStatus;
import no.evralia.cardboard.transport.TChargingStatusResponse;
import no.evralia.cardboard.transport.TStartChargingResponse;

public class ActiveChargeMarshaller {

    public static ActiveCharge fromTStartChargingResponse(TStartChargingResponse tStartChargingResponse) {
        if(tStartChargingResponse != null && tStartChargingResponse.charging != null) {
            return fromTransport(tStartChargingResponse.charging);
        } else {
            return null;
        }
    }

    public static ActiveCharge fromTChargingStatusResponse(TChargingStatusResponse tChargingStatusResponse) {
        if(tChargingStatusResponse !=null && tChargingStatusResponse.charging != null) {
            return fromTransport(tChargingStatusResponse.charging);
        } else {
            return null;
        }
    }

    public static List<ActiveCharge> fromTChargingListResponse(TChargingListResponse tChargingListResponse) {
        List<ActiveCharge> chargingList = new ArrayList<>();
        if(tChargingListResponse != null && tChargingListResponse.chargingList != null) {
            for (TCharging tCharging : tChargingListResponse.chargingList) {
                chargingList.add(fromTransport(tCharging));
            }
        }
        return chargingList;
    }

    private static ChargingStatus fromTransport(TChargingStatus tChargingStatus) {
        // Maps status by constant name, so TChargingStatus and ChargingStatus must share names. A
        // name missing from ChargingStatus throws IllegalArgumentException, and a null status
        // stays null.
        return (tChargingStatus == null) ? null : ChargingStatus.valueOf(tChargingStatus.toString());
    }

    private static ActiveCharge fromTransport(TCharging tCharging) {
        ActiveCharge.Builder builder = new ActiveCharge.Builder(tCharging.chargingRef, fromTransport(tCharging.status));
        builder.setConnectorId(tCharging.connectorId);
        builder.setRegNo(tCharging.regNo);
        builder.setStartTime(getStartTimeFromDuration(tCharging.chargingDuration));
        builder.setChargingDuration(tCharging.chargingDuration);
        builder.setFeeCents(tCharging.feeCents);
        return builder.build();
    }

    /**
     * Treats chargingDuration as seconds and subtracts it from the current clock. For example, a
     * duration of 90 at clock time 1,000,000 ms gives 1,000,000 − 90,000 = 910,000 ms. Because it
     * uses the time of conversion, each status poll recomputes the start time.
     */
    private static Date getStartTimeFromDuration(long chargingDuration) {
        // A negative duration is clamped to zero, which gives a start time of now.
        if(chargingDuration < 0) {
            chargingDuration = 0;
        }
        Long startTimeMillis = (System.currentTimeMillis()-(chargingDuration*1000));
        return new Date(startTimeMillis);
    }
}

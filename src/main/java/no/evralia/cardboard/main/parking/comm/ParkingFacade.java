/*
 * Keeps the app's view of parkings in step with the server: each server call builds a request
 * object, turns the transport response into a Parking through createDomainParking, and most paths
 * then write it to parkingStore and refresh or cancel its notifications. checkParkingStatus is the
 * shared refresh step. fetchActive runs it for every cached active parking after merging the
 * server list, and stopParking runs it both before stopping and when the server reports the
 * parking already ended. The store is the state all paths share, so cached reads reflect whatever
 * the last call wrote.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;
import android.util.Log;

import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.StoreFront;
import no.evralia.cardboard.main.parking.change.ParkingRestartCandidatePermit;
import no.evralia.cardboard.main.parking.comm.exception.ParkingEndedException;
import no.evralia.cardboard.main.parking.edit.EditParkingRequest;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.product.comm.PermitShopMarshaller;
import no.evralia.cardboard.main.product.permit.Gate;
import no.evralia.cardboard.notify.NotificationFacade;
import no.evralia.cardboard.transport.TAcquiredParking;
import no.evralia.cardboard.transport.TActiveParking;
import no.evralia.cardboard.transport.TExtendParkingResponse;
import no.evralia.cardboard.transport.TParkingRestartCandidatePermit;
import no.evralia.cardboard.transport.TParkingStatusResponse;
import no.evralia.cardboard.transport.TStartParkingResponse;
import no.evralia.cardboard.transport.TStopParkingResponse;
import no.evralia.cardboard.transport.TStorefront;
import no.evralia.cardboard.utils.ParkoLog;

public class ParkingFacade {
    private final ParkoLog logger = new ParkoLog();

    private final Context context;
    private NotificationFacade notificationFacade;
    private final SettingsService settingsService;
    private final ParkingStore parkingStore;


    /**
     * Builds its collaborators from this context, and requests made later use it too. The
     * exceptions are starting a parking and changing an agreement, which take their own context as
     * a parameter.
     */
    public ParkingFacade(Context context) {
        this.notificationFacade = new NotificationFacade(context);
        this.context = context;
        this.settingsService = new ClientServicesStore(context).getSettingsService();
        this.parkingStore = new ParkingStore();
    }

    /**
     * Makes no network call, so the list may be stale until fetchActive or another server call
     * updates the store.
     */
    public List<Parking> getCachedParkings() {
        return parkingStore.getSortedParkings();
    }

    /**
     * The request runs on each subscription, and any exception thrown by fetchActive reaches the
     * subscriber as an Rx error.
     */
    public Observable<List<Parking>> rxFetchActiveParkings() {
        return Observable.fromCallable(this::fetchActive);
    }

    /**
     * Adds or updates each returned parking, then re-checks every parking the store still treats
     * as active, including ones the server no longer listed. A null items array skips the merge
     * but still runs that sync. Any failure propagates and leaves whatever was merged before it in
     * the store.
     */
    public List<Parking> fetchActive() throws Exception {
        ActiveParkingRequest request = new ActiveParkingRequest(context);
        TActiveParking[] items = request.execute().items;
        if (items != null) {
            for (TActiveParking item : items) {
                Parking parking = toDomainParking(item);
                parkingStore.addOrUpdate(parking);
            }
        }
        syncActiveCache();
        return parkingStore.getSortedParkings();
    }

    /**
     * Always fetches from the server first. The ongoing status notification is shown only for
     * active parkings, but reminder and ended notifications are scheduled for every returned
     * parking.
     */
    public void updateNotificationsForActiveParkings() throws Exception {
        List<Parking> activeParkings = fetchActive();
        for (Parking activeParking : activeParkings) {
            if (activeParking.isActive()) {
                notificationFacade.showParkingStatusNotification(activeParking);
            }

            notificationFacade.scheduleParkingReminderNotification(activeParking);
            notificationFacade.scheduleParkingEndedNotification(activeParking);
        }
    }

    /**
     * The list is taken before the loop, and each checkParkingStatus call makes one status request
     * and updates the store and notifications. Three active parkings therefore mean three
     * sequential requests, and the first failure stops the rest.
     */
    private void syncActiveCache() throws Exception {
        List<Parking> currentActiveParkings = parkingStore.getActiveParkings();
        for (Parking active : currentActiveParkings) {
            checkParkingStatus(active.parkingId);
        }
    }

    /**
     * Maps an active-list entry; a null restartCandidatePermits array becomes an empty list rather
     * than null.
     */
    private Parking toDomainParking(final TActiveParking transportEntry) {
        return createDomainParking(transportEntry.parkingId, transportEntry.regNo, transportEntry.zoneId,
                transportEntry.zoneDisplayId, transportEntry.totalSecondsRemaining,
                transportEntry.secondsPassed, transportEntry.source, transportEntry.canBeExtended, transportEntry.canBeRestarted,
                transportEntry.priceContext, getParkingRestartCandidatePermits(transportEntry.restartCandidatePermits),
                transportEntry.canEditRegNo, transportEntry.canBeStopped, transportEntry.startTime,
                transportEntry.endTime, PermitShopMarshaller.toGates(transportEntry.gates));
    }

    /**
     * Same mapping as for active entries, but a null input returns null, so callers must handle
     * that.
     */
    public Parking toDomainParking(TAcquiredParking transportEntry) {
        if (transportEntry == null) {
            return null;
        }
        return createDomainParking(transportEntry.parkingId, transportEntry.regNo, transportEntry.zoneId,
                transportEntry.zoneDisplayId, transportEntry.totalSecondsRemaining,
                transportEntry.secondsPassed, transportEntry.source, transportEntry.canBeExtended,
                transportEntry.canBeRestarted, transportEntry.priceContext,
                getParkingRestartCandidatePermits(transportEntry.restartCandidatePermits),
                transportEntry.canEditRegNo, transportEntry.canBeStopped, transportEntry.startTime,
                transportEntry.endTime, PermitShopMarshaller.toGates(transportEntry.gates));
    }

    /**
     * Every transport shape becomes a Parking here. The extension period always comes from the
     * settings service, never from the response. The start date is derived from secondsPassed, and
     * AUTOPARK parkings also set their autopark start date from the same value.
     */
    private Parking createDomainParking(final String parkingId, final String regNo, final String zoneId,
                                        final String zoneDisplayId, final Long totalSecondsRemaining, final long secondsPassed,
                                        final TStorefront storefront, final boolean canBeExtended,
                                        final boolean canBeRestarted, String priceContext,
                                        final List<ParkingRestartCandidatePermit> permitCandidates,
                                        final boolean canEditRegNo, final boolean canBeStopped,
                                        final String displayedStartTime, final String displayedEndTime,
                                        final List<Gate> gates) {
        Parking parking = new Parking(parkingId, regNo, zoneId, toStoreFront(storefront));
        parking.displayZoneId = zoneDisplayId;
        parking.secondsPassed = secondsPassed;
        parking.priceContext = priceContext;
        if (storefront == TStorefront.AUTOPARK) {
            parking.setAutoparkStartDateBasedOnSecondsPassed(secondsPassed);
        }
        parking.setStartDateBasedOnSecondsPassed(secondsPassed);
        parking.setTotalSecondsRemaining(totalSecondsRemaining);
        parking.setExtensionPeriodMinutes(settingsService.extensionPeriodMinutes);
        parking.setCanBeExtended(canBeExtended);
        parking.setCanBeRestarted(canBeRestarted);
        parking.setPermitCandidates(permitCandidates);
        parking.setCanBeEdited(canEditRegNo);
        parking.setCanBeStopped(canBeStopped);
        parking.setDisplayedStartTime(displayedStartTime);
        parking.setDisplayedEndTime(displayedEndTime);
        parking.setGates(gates);
        return parking;
    }

    /**
     * Any value not listed maps to UNKNOWN. That includes null, which changeParkingAgreement
     * passes; the == comparisons cannot throw on it.
     */
    private StoreFront toStoreFront(TStorefront source) {
        if (source == TStorefront.PARKO_APP) {
            return StoreFront.PARKO_APP;
        } else if (source == TStorefront.USER_WEB) {
            return StoreFront.USER_WEB;
        } else if (source == TStorefront.ADMIN_WEB) {
            return StoreFront.ADMIN_WEB;
        } else if (source == TStorefront.BUSINESS_WEB) {
            return StoreFront.BUSINESS_WEB;
        } else if (source == TStorefront.AGENT_WEB) {
            return StoreFront.AGENT_WEB;
        } else if (source == TStorefront.KIOSK_WEB) {
            return StoreFront.KIOSK_WEB;
        } else if (source == TStorefront.AUTOPARK) {
            return StoreFront.AUTOPARK;
        } else if (source == TStorefront.SMS) {
            return StoreFront.SMS;
        }
        return StoreFront.UNKNOWN;
    }


    /**
     * Only the id and remaining seconds come from the response. The rest is fixed: zero seconds
     * passed, PARKO_APP source, extendable and stoppable, not restartable or editable, no permits,
     * times or gates. Nothing here stores the result or notifies; addOrUpdate and
     * launchStartParkingNotifications are the public steps for that.
     */
    private Parking startParking(Context context, String zoneId, String zoneDisplayId, String regNumber, Long durationInMinutes, PaymentOption paymentOption) throws RequestExecutorException {
        StartParkingRequest parkingRequest = new StartParkingRequest(context, zoneId, regNumber);
        TStartParkingResponse response = parkingRequest.startParking(durationInMinutes, paymentOption);

        return createDomainParking(response.parkingId, regNumber, zoneId, zoneDisplayId, response.totalSecondsRemaining,
                0, TStorefront.PARKO_APP, true, false,  null,
                null, false, true, null,
                null, null);
    }

    /**
     * The empty zone and plate are never read on this path, because the change-of-agreement body
     * carries only the parking id and permit id. The result has null plate, zone and source, so
     * its store front is UNKNOWN.
     */
    private Parking changeParkingAgreement(Context context , String parkingId, String permitId) throws RequestExecutorException {
        StartParkingRequest parkingRequest = new StartParkingRequest(context, "" , "");
        TStartParkingResponse response = parkingRequest.changeParkingAgreement(parkingId, permitId);

        return createDomainParking(response.parkingId, null, null, null,
                response.totalSecondsRemaining, response.secondsPassed, null, true, false,  null,
                null, false, true, null,
                null, null);
    }

    public void addOrUpdate(Parking parking) {
        parkingStore.addOrUpdate(parking);
    }

    /**
     * The reminder is only scheduled when a duration was given. A null duration gets status and
     * ended notifications only.
     */
    public void launchStartParkingNotifications(Parking newParking, Long durationInMinutes) {
        notificationFacade.showParkingStatusNotification(newParking);
        notificationFacade.scheduleParkingEndedNotification(newParking);
        if (durationInMinutes != null) {
            notificationFacade.scheduleParkingReminderNotification(newParking);
        }
    }

    /**
     * A RequestExecutorException is emitted as a normal item, not as an Rx error, so subscribers
     * receive either a Parking or the exception and must check the type. Other exceptions, such as
     * the IllegalArgumentException for a non-positive duration, still arrive as errors.
     */
    public Observable<java.lang.Object> rxStartParking(Context context, String zoneId, String zoneDisplayId, String regNumber, Long durationInMinutes, PaymentOption paymentOption) {
        return Observable.defer(() -> {
            try {
                return Observable.just(startParking(context, zoneId, zoneDisplayId, regNumber, durationInMinutes, paymentOption));
            } catch (RequestExecutorException e) {
                return Observable.just(e);
            }
        });
    }

    /**
     * Same item-or-exception contract as rxStartParking: a RequestExecutorException is emitted as
     * an item rather than as an error.
     */
    public Observable<Object> rxChangeParkingPermit(Context context, String parkingId, String permitId) {
        return Observable.defer(() -> {
            try {
                return Observable.just(changeParkingAgreement(context, parkingId, permitId));
            } catch (RequestExecutorException e) {
                return Observable.just(e);
            }
        });
    }

    public Observable<Parking> rxExtendParking(Parking parking, Long durationInMinutes) {
        return Observable.fromCallable(() -> extendParking(parking, durationInMinutes));
    }

    /**
     * Mutates the passed Parking in place, so the caller's object, the store and the notifications
     * all see the new remaining time and end time.
     */
    private Parking extendParking(Parking parking, Long durationInMinutes) throws RequestExecutorException {
        ExtendParkingRequest extendParkingRequest = new ExtendParkingRequest(context, parking.parkingId);
        TExtendParkingResponse response = extendParkingRequest.extend(durationInMinutes);

        // If the response names another parking, it throws before anything local changes.
        if (!response.parkingId.equals(parking.parkingId)) {
            throw new IllegalStateException("Inconsistent parkingId.");
        }

        parking.setTotalSecondsRemaining(response.totalSecondsRemaining);
        parking.setDisplayedEndTime(response.endTime);

        parkingStore.addOrUpdate(parking);

        notificationFacade.showParkingStatusNotification(parking);
        notificationFacade.scheduleParkingReminderNotification(parking);
        notificationFacade.scheduleParkingEndedNotification(parking);

        return parking;
    }

    /**
     * Runs on the calling thread and only logs the result code. The local Parking and the store
     * are not updated with the new plate here.
     */
    public void editParking(Parking parking, String newParkingRegNumber) {
        EditParkingRequest editParkingRequest = new EditParkingRequest(context);
        Log.d("ParkingFacade", "Got response -> " + editParkingRequest.editParking(parking.parkingId, newParkingRegNumber).resultCode.toString());
    }

    /**
     * Deferred: the unlock request runs on subscription, then completes with no value or errors
     * with whatever the request throws.
     */
    public Completable rxOpenParkingFacilityGate(String parkingId, String gateId) {
        return Completable.fromAction(() -> {
            UnlockParkingFacilityGateRequest request =
                    new UnlockParkingFacilityGateRequest(context);
            request.unlockGate(parkingId, gateId);
        });
    }

    public Observable<Parking> rxStopParking(Parking parking) {
        return Observable.fromCallable(() -> stopParking(parking));
    }

    private Parking stopParking(Parking parking) throws Exception {
        try {
            // Runs before the stop request and never throws. As a side effect of
            // checkParkingStatus, it also refreshes the store and notifications for the
            // still-running parking.
            Long parkingSecondsPassed = fetchSecondsPassedForParking(parking.parkingId);
            StopParkingRequest parkingRequest = new StopParkingRequest(context);
            TStopParkingResponse parkingResponse = parkingRequest.stopParking(parking.parkingId);
            // With a start date, the end is stamped from the device clock. Without one, the
            // remaining time is zeroed so the parking reads as finished.
            if (parking.startDate != null) {
                parking.endDate = new Date(System.currentTimeMillis());
            } else {
                parking.setTotalSecondsRemaining(0L);
            }
            // A null here means the status call failed, so the secondsPassed already on the object
            // is kept.
            if (parkingSecondsPassed != null) {
                parking.secondsPassed = parkingSecondsPassed;
            }
            parking.price = parkingResponse.price;
            parking.setStopConfirmed(true);

            FbAnalytics.logDoStopParking(context, parking.price);

            return updateStoredParkingAndNotification(parking);
        } catch (ParkingEndedException pee) {
            // Attempt to update local parking information
            logger.d("Parking was already stopped. Checking status...");
            // The object returned here can be a different instance from the one passed in. When
            // the store already holds this id, its own instance is updated and returned.
            Parking updatedParking = checkParkingStatus(parking.parkingId);
            if (updatedParking != null) {
                updatedParking.setStopConfirmed(true);
                parking = updateStoredParkingAndNotification(updatedParking);
            }
            return parking;
        }
    }

    /**
     * @return The seconds passed or null in case of error.
     */
    private Long fetchSecondsPassedForParking(String parkingId) {
        // Any failure, including a mismatched id, is recorded in Crashlytics and turned into null
        // so the stop can continue without it.
        try {
            Parking p = checkParkingStatus(parkingId);
            return (p != null) ? Long.valueOf(p.secondsPassed) : null;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Store first, then notifications. createOrReplaceParkingNotification looks at the store's
     * active list, so it must already see this parking's new state.
     */
    private Parking updateStoredParkingAndNotification(Parking parking) {
        parkingStore.addOrUpdate(parking);
        createOrReplaceParkingNotification(parking);
        return parking;
    }

    /**
     * An active parking gets all three notifications refreshed. An inactive one cancels only
     * status and reminder, and the ended notification is left alone.
     */
    private void createOrReplaceParkingNotification(Parking parking) {
        if (parking.isActive()) {
            notificationFacade.showParkingStatusNotification(parking);
            notificationFacade.scheduleParkingReminderNotification(parking);
            notificationFacade.scheduleParkingEndedNotification(parking);
        } else if (parkingStore.getActiveParkings().stream().noneMatch(active -> Objects.equals(active.regNumber, parking.regNumber))) {
            // The ids follow the plate: a running parking of the same plate (the one a change of agreement started) keeps its set.
            notificationFacade.cancelParkingStatusNotification(parking);
            notificationFacade.cancelParkingReminderNotification(parking);
        }
    }

    public int getCachedNumberOfActiveParkings() {
        return parkingStore.getActiveParkings().size();
    }

    /**
     * A known parking is refreshed in place: plate, remaining time, price, seconds passed, price
     * context, the four permission flags and gates are copied. Zone, permits and displayed times
     * keep their old values. An unknown id gets a full Parking built from the response instead.
     * Either way the result is stored and its notifications refreshed.
     */
    public Parking checkParkingStatus(String parkingId) throws Exception {
        StatusParkingRequest parkingRequest = new StatusParkingRequest(context);
        TParkingStatusResponse parkingStatusResponse = parkingRequest.checkStatus(parkingId);
        // A mismatch throws before the store is touched.
        if (!parkingStatusResponse.parkingId.equals(parkingId)) {
            throw new IllegalStateException("Local parking ID " + parkingId + "did not match server's parking ID " + parkingStatusResponse.parkingId);
        }
        Parking parking = parkingStore.findParking(parkingId);
        if (parking != null) {
            parking.regNumber = parkingStatusResponse.regNo;
            parking.setTotalSecondsRemaining(parkingStatusResponse.totalSecondsRemaining);
            parking.price = parkingStatusResponse.price;
            parking.secondsPassed = parkingStatusResponse.secondsPassed;
            parking.priceContext = parkingStatusResponse.priceContext;
            parking.setCanBeRestarted(parkingStatusResponse.canBeRestarted);
            parking.setCanBeExtended(parkingStatusResponse.canBeExtended);
            parking.setCanBeStopped(parkingStatusResponse.canBeStopped);
            parking.setCanBeEdited(parkingStatusResponse.canEditRegNo);
            parking.setGates(PermitShopMarshaller.toGates(parkingStatusResponse.gates));
            return updateStoredParkingAndNotification(parking);
        }
        parking = toDomainParking(parkingStatusResponse);
        return updateStoredParkingAndNotification(parking);
    }

    private Parking toDomainParking(final TParkingStatusResponse transportEntry) {
        return createDomainParking(transportEntry.parkingId, transportEntry.regNo, transportEntry.zoneId,
                transportEntry.zoneDisplayId, transportEntry.totalSecondsRemaining,
                transportEntry.secondsPassed, transportEntry.source, transportEntry.canBeExtended, transportEntry.canBeRestarted,
                transportEntry.priceContext, getParkingRestartCandidatePermits(transportEntry.restartCandidatePermits),
                transportEntry.canEditRegNo, transportEntry.canBeStopped, transportEntry.startTime,
                transportEntry.endTime, PermitShopMarshaller.toGates(transportEntry.gates));
    }

    /**
     * Returns a new list every time, empty for a null array, so these transport mappings never
     * hand Parking a null permit list.
     */
    private List<ParkingRestartCandidatePermit> getParkingRestartCandidatePermits(TParkingRestartCandidatePermit[] restartCandidatePermits) {
        List<ParkingRestartCandidatePermit> parkoPermits = new ArrayList<>();
        if (restartCandidatePermits == null) {
            return parkoPermits;
        }
        for (TParkingRestartCandidatePermit candidate : restartCandidatePermits) {
            parkoPermits.add(new ParkingRestartCandidatePermit(candidate.id, candidate.regNo, candidate.selected, candidate.name, candidate.scope));
        }
        return parkoPermits;
    }

    public void deleteParking(Parking parking) {
        parkingStore.delete(parking);
    }

    public SettingsService.START_PARKING_DURATION getStartParkingMode() {
        return settingsService.startParkingDuration;
    }

    public SettingsService.TIME_SELECTOR_TYPE getTimeSelectorType() {
        return settingsService.timeSelectorType;
    }
}

/*
 * Drives the charging zone selection screen: it asks for location permission, tracks the device
 * location and loads zones for it. Loads go through one reactive pipeline fed by a PublishSubject:
 * fetchChargingZones pushes the current location, and the pipeline debounces it, calls the facade
 * off the main thread and hands results to the activity. Location updates only re-sort the shown
 * list and do not trigger a reload. The activity is held weakly and looked up again on every use.
 */
package no.evralia.cardboard.main.charging.zone;

import android.location.Location;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.charging.comm.ChargingZoneFacade;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.charging.store.RecentChargingZoneStore;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.location.LocationPermissionHelper;
import no.evralia.cardboard.utils.location.LocationProviderWithStaticLocation;
import no.evralia.cardboard.utils.location.LocationReceiverAdmin;
import no.evralia.cardboard.utils.messages.DialogFactory;

class SelectChargingZonePresenter implements LocationReceiverAdmin {

    /**
     * Held weakly so the presenter does not keep a finished activity alive.
     */
    private final WeakReference<SelectChargingZoneActivity> activityWeakReference;
    private final ChargingZoneFacade chargingZoneFacade;
    private final LocationProviderWithStaticLocation locationProvider;
    private final ErrorHandler errorHandler;
    /**
     * Guards against starting the location provider twice between onStart and onStop.
     */
    private boolean isLocationInitialized;
    private Disposable disposable;
    /**
     * Feeds locations into the loading pipeline built in initSubject; without a live subscription,
     * pushed locations are dropped.
     */
    private PublishSubject<Location> subject;
    private AlertDialog alertDialog;
    private Location location;

    SelectChargingZonePresenter(SelectChargingZoneActivity activity,
                                ChargingZoneFacade chargingZoneFacade,
                                LocationProviderWithStaticLocation locationProvider,
                                ErrorHandler errorHandler) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.locationProvider = locationProvider;
        this.chargingZoneFacade = chargingZoneFacade;
        this.errorHandler = errorHandler;

        subject = PublishSubject.create();
        // Until the first fix arrives, this empty Location is what gets pushed, and its
        // coordinates are 0.0.
        location = new Location("");
        // The pipeline is subscribed before any fetch, so the first pushed location is not lost.
        initSubject();
        requestLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The location is stored for later fetches, but only the existing list is re-sorted here.
        this.location = location;
        getActivity().sortListByLocation(location);
    }

    void unSubscribe() {
        // Stops both the loading pipeline and location updates; after this, fetchChargingZones
        // pushes into a subject with no subscriber.
        disposeDisposable();
        locationProvider.stop();
    }

    void onStart() {
        // Location is started first so updates can begin while the first load runs on the last
        // known location.
        initLocation();
        fetchChargingZones();
    }

    void initLocation() {
        // Both the permission and the flag have to allow it, so repeated onStart calls start the
        // provider only once.
        if (LocationPermissionHelper.hasFineOrCoarseLocationPermission(getActivity()) && !isLocationInitialized) {
            initLocationProvider();
            isLocationInitialized = true;
        }
    }

    void onStop() {
        locationProvider.stop();
        // The flag is reset so the next onStart starts the provider again.
        isLocationInitialized = false;
    }

    void fetchChargingZones() {
        final SelectChargingZoneActivity activity = getActivity();
        // The search text is cleared before each reload, so the new list is shown unfiltered.
        activity.setSearchBarText("");
        subject.onNext(this.location);
    }

    void onConnectorItemClicked(Connector connector) {
        // Only functional connectors are stored as recent and returned to the caller; others just
        // show a toast.
        if (connector.isFunctional()) {
            new RecentChargingZoneStore(getActivity()).save(connector);
            getActivity().finishWithResult(connector);
        } else {
            getActivity().showConnectorOutOfServiceErrorToast();
        }
    }

    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // When permission is granted, the provider is started directly, without touching
        // isLocationInitialized.
        if (LocationPermissionHelper.onRequestPermissionsGranted(requestCode, grantResults)) {
            FbAnalytics.logDoAcceptLocationPermission(getActivity());
            initLocationProvider();
        } else {
            FbAnalytics.logDoDeclineLocationPermission(getActivity());
            LocationPermissionHelper.onLocationDenied(getActivity());
        }
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocationServicesUnavailable() {
    }

    @Override
    public void onLocationServicesDisabled() {
    }

    private void initSubject() {
        // debounce keeps only the last location pushed within 150 ms; for example, three pushes 50
        // ms apart lead to one request, 150 ms after the last push. Debounce emits on a background
        // scheduler, hence the first observeOn before touching the UI. concatMap runs one request
        // at a time in push order, each on the io scheduler, and the second observeOn brings
        // results back to the main thread.
        disposable = subject
                .debounce(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Location location) -> getActivity().showProgress())
                .concatMap((Location location) ->
                        chargingZoneFacade.rxGetChargingZoneList(
                                location.getLatitude(),
                                location.getLongitude()).subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The facade emits either the zone list or the request exception as a plain
                    // Object, so the branch is chosen by its runtime type.
                    if (result instanceof List<?>) {
                        List<?> list = (List<?>) result;
                        // An empty list leaves the current list untouched.
                        if (list.size() > 0) {
                            getActivity().populateList((List<ChargingZone>) list);
                        }
                    } else if (result instanceof Exception) {
                        errorHandler.handleError((Exception) result);
                    }

                    // This runs for every result, so the progress indicator is hidden even after
                    // an error.
                    getActivity().updateEmptyListLayoutVisibility();
                    getActivity().hideProgress();
                });
    }

    private void requestLocationUpdates() {
        // Permission is only asked for when Play Services are available, permission is missing and
        // the helper says the user should be asked.
        if (LocationPermissionHelper.hasGooglePlayServices(getActivity())) {
            if (!LocationPermissionHelper.hasFineOrCoarseLocationPermission(getActivity())
                    && LocationPermissionHelper.shouldAskUserToGrantPermission(getActivity())) {
                checkLocationPermission();
                return;
            }
        }
    }

    private void checkLocationPermission() {
        // The same conditions are checked again, so this is safe to call from elsewhere.
        if (!LocationPermissionHelper.hasFineOrCoarseLocationPermission(getActivity())
                && LocationPermissionHelper.shouldAskUserToGrantPermission(getActivity())) {

            // The first callback declines and the second requests permission. Both dismiss through
            // the field, which has been assigned by the time either one can run.
            alertDialog = DialogFactory.createLocationPermissionDialog(getActivity(), view -> {
                alertDialog.dismiss();
                onLocationDenied();
            }, view -> {
                alertDialog.dismiss();
                LocationPermissionHelper.requestLocationPermission(getActivity());
            });

            alertDialog.show();
        }
    }

    private void onLocationDenied() {
        LocationPermissionHelper.onLocationDenied(getActivity());
        FbAnalytics.logDoDeclineLocationPermission(getActivity());
    }

    private void initLocationProvider() {
        // The presenter registers itself as receiver before starting, so onLocationChanged and the
        // failure callbacks reach it.
        locationProvider.setLocationReceiverAdmin(this);
        locationProvider.start(getActivity());
    }


    private void disposeDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Returns null once the activity has been garbage-collected.
     */
    private SelectChargingZoneActivity getActivity() {
        return activityWeakReference.get();
    }
}

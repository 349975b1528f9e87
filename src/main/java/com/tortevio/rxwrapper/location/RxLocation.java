package com.tortevio.rxwrapper.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.tortevio.rxwrapper.location.events.Connected;
import com.tortevio.rxwrapper.location.events.Connecting;
import com.tortevio.rxwrapper.location.events.ConnectionFailed;
import com.tortevio.rxwrapper.location.events.LocationEvent;
import com.tortevio.rxwrapper.location.events.LocationUpdate;
import com.tortevio.rxwrapper.location.events.NetworkLost;
import com.tortevio.rxwrapper.location.events.ServiceDisconnected;
import com.tortevio.rxwrapper.location.events.UnknownFailure;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public final class RxLocation {

    /**
     * Maximum accepted accuracy radius in meters. onLocationChanged drops any fix whose reported
     * accuracy is larger than this value.
     */
    public static final Float DEFAULT_ACCURACY_THRESHOLD      = 95f;
    public static final Float DEFAULT_MINIMUM_UPDATE_DISTANCE = 0f;
    /**
     * With this default, createRequest sets a 1000 ms interval and a 500 ms fastest interval.
     */
    public static final Long  DEFAULT_UPDATE_INTERFVAL_MS     = 1000L;

    private final        GoogleApiClient apiClient;
    private final LocationManager locationManager;

    /**
     * Creates a new RxLocation-object.
     * The GoogleApiClient does not need to be connected for creating a object. The actual connection will then be established after a subscriber
     * has subscribed to the location-events.
     *
     * @param locationManager LocationManager used for getting information about location providers and their status
     * @param apiClient       GoogleApiClient for location services
     */
    public RxLocation(LocationManager locationManager, GoogleApiClient apiClient) {
        this.locationManager = locationManager;
        this.apiClient = apiClient;
    }

    /**
     * Creates a new observable.
     * Subscribing to this observable will setup and establish a connection to the GoogleApiClient and request location-updates according to the settings provided as parameters.
     *
     * @param priority desired accuracy and power-usage of location-updates, should use one of the LocationRequest.PRIORITY_*-constants
     * @param distance minimum displacement in meters for which new updates can be delivered
     * @param interval interval in millis between location-updates; the fastest interval is set to half of it
     * @return an observable which provides location updates and location services specific errors
     */
    public Observable<LocationEvent> getLocationUpdates(final int priority, final Float distance, final Long interval) {

        // LATEST keeps only the newest pending event when the consumer falls behind, so stale
        // fixes are dropped rather than queued. Each subscription runs LocationProvider.subscribe
        // again and registers another set of callbacks on the same apiClient.
        return Flowable.create(new LocationProvider(createRequest(priority, distance, interval)), BackpressureStrategy.LATEST)
                       .toObservable();
    }

    private LocationRequest createRequest(int priority, Float distance, Long interval) {

        // The fastest interval uses integer division: 1000 gives 500 and 1001 also gives 500. A
        // null interval throws NullPointerException when it is unboxed.
        return new LocationRequest().setPriority(priority)
                                    .setSmallestDisplacement(distance)
                                    .setInterval(interval)
                                    .setFastestInterval(interval / 2);
    }

    private class LocationProvider implements FlowableOnSubscribe<LocationEvent> {

        private final LocationRequest locationRequest;

        LocationProvider(LocationRequest locationRequest) {
            this.locationRequest = locationRequest;
        }

        @Override
        public void subscribe(FlowableEmitter<LocationEvent> emitter) throws Exception {

            // The disposable is attached before connecting, so a cancellation that arrives during
            // connection still disconnects the client.
            final LocationDisposable disposable = new LocationDisposable(emitter);
            emitter.setDisposable(disposable);

            // One object handles connection success, suspension, failure and location updates. It
            // is registered before connect() so the first result reaches it.
            final LocationConnectionCallbacks callbacks = new LocationConnectionCallbacks(emitter);
            disposable.callbacks = callbacks;
            apiClient.registerConnectionCallbacks(callbacks);
            apiClient.registerConnectionFailedListener(callbacks);

            // Emitted before connect(), so subscribers see Connecting before Connected or
            // ConnectionFailed.
            emitter.onNext(new Connecting());
            apiClient.connect();
        }

        private final class LocationDisposable implements Disposable {

            private final FlowableEmitter<LocationEvent> emitter;
            private LocationConnectionCallbacks callbacks;

            LocationDisposable(FlowableEmitter<LocationEvent> emitter) {
                this.emitter = emitter;
            }

            @Override
            public void dispose() {
                // This disconnects the shared apiClient, which affects every other user of the
                // same client.
                if (callbacks != null) {
                    apiClient.unregisterConnectionCallbacks(callbacks);
                    apiClient.unregisterConnectionFailedListener(callbacks);
                }
                apiClient.disconnect();
            }

            @Override
            public boolean isDisposed() {
                // The result follows the emitter's cancellation state, not whether disconnect()
                // has run.
                return emitter.isCancelled();
            }
        }

        private final class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks,
                                                                   GoogleApiClient.OnConnectionFailedListener, LocationListener {

            private final FlowableEmitter<LocationEvent> emitter;

            LocationConnectionCallbacks(FlowableEmitter<LocationEvent> emitter) {
                this.emitter = emitter;
            }

            /**
             * No runtime permission check is made here; the lint warning is suppressed.
             */
            @SuppressLint("MissingPermission")
            @Override
            public void onConnected(final Bundle bundle) {

                emitter.onNext(new Connected());
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

                // The GPS check runs only after updates have been requested. A disabled provider
                // yields an UnknownFailure event, but the stream and the update request stay
                // active.
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    emitter.onNext(new UnknownFailure("Gps not activated"));
                }
            }

            @Override
            public void onConnectionSuspended(final int errorCode) {

                // Suspension never ends the stream. Known causes become typed events, and any
                // other code becomes UnknownFailure carrying the raw value.
                switch (errorCode) {
                    case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
                        emitter.onNext(new ServiceDisconnected());
                        break;
                    case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
                        emitter.onNext(new NetworkLost());
                        break;
                    default:
                        emitter.onNext(new UnknownFailure("Unknown error with value: " + errorCode));
                        break;
                }
            }

            @Override
            public void onConnectionFailed(final ConnectionResult result) {
                // A failure is delivered as an event, not through onError, so the stream stays
                // open.
                emitter.onNext(new ConnectionFailed(result));
            }

            @Override
            public void onLocationChanged(final Location location) {
                // Fixes that are null or worse than the threshold are skipped without any event.
                // The comparison is inclusive: 95.0 passes and 95.1 is dropped.
                if (location != null && location.getAccuracy() <= DEFAULT_ACCURACY_THRESHOLD) {
                    emitter.onNext(new LocationUpdate(location));
                }
            }
        }
    }
}

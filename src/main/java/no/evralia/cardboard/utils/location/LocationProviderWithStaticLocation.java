/*
 * Delivers device locations to a weakly held LocationReceiverAdmin, using the Google Play services
 * fused location client for fixes and the platform LocationManager to check whether GPS or network
 * location is switched on. start() arms a 15-second timeout, reports when both providers are off,
 * and connects the client. onConnected then forwards the cached last location if it is recent and
 * requests repeating updates. Every location passes through onLocationUpdate, which stores it in
 * the instance field and in a static field that callers can read without an instance. stop()
 * disconnects, clears the instance location and the manager, and cancels the timeout, so start()
 * must run again to resume.
 */
package no.evralia.cardboard.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.permission.PermissionGuard;

public class LocationProviderWithStaticLocation implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final ParkoLog logger;
    /**
     * Held weakly so this provider does not keep the receiver alive. Each callback checks both the
     * reference and its referent for null, so nothing is delivered before setLocationReceiverAdmin
     * is called.
     */
    private WeakReference<LocationReceiverAdmin> receiverAdmin;
    private GoogleApiClient googleApiClient;
    private LocationManager locationManager;
    private Handler timeoutHandler;
    /**
     * The latest location this instance has seen. The timeout reads null as "no fix yet", and
     * stop() clears it.
     */
    private Location lastLocation;
    /**
     * Shared by all instances and not cleared by stop(), so it outlives any one provider. Readers
     * go through getStaticLocation, which hides it once it is too old.
     */
    private static Location staticLocation;

    /**
     * Both the manager and the client are built here. start() rebuilds either one only if it is
     * null, which happens to the manager after stop().
     */
    public LocationProviderWithStaticLocation(Context context) {
        createLocationManager(context);
        createLocationClient(context);
        logger = new ParkoLog();
    }

    public void setLocationReceiverAdmin(LocationReceiverAdmin receiver) {
        this.receiverAdmin = new WeakReference<>(receiver);
    }

    private void createLocationManager(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void createLocationClient(Context context) {
        // Built on the application context, with this instance registered for both the connected
        // and the failed callbacks.
        this.googleApiClient =
                new GoogleApiClient.Builder(context.getApplicationContext())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
    }

    public void start(Context context) {
        // The timeout is armed before connecting, so a connection that never yields a location
        // still reports failure after 15 seconds.
        fireTimeoutCall();
        logger.d("Starting location services");

        if (googleApiClient == null) {
            createLocationClient(context);
        }
        if (locationManager == null) {
            createLocationManager(context);
        }

        // Disabled providers are reported, but the client still connects, so a fused location may
        // still arrive.
        if (servicesAreDisabled()) {
            if (receiverAdmin != null && receiverAdmin.get() != null) {
                receiverAdmin.get().onLocationServicesDisabled();
            }

            logger.d("Location not available");
        }
        googleApiClient.connect();
    }

    private boolean servicesAreDisabled() {
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True only when GPS and network are both off. Either one alone counts as available.
        return (!gpsEnabled && !networkEnabled);
    }

    public void stop() {
        logger.d("Stopping location services");
        googleApiClient.disconnect();
        // The static location is left as is. Nulling the manager makes the next start() fetch it
        // again.
        lastLocation = null;
        locationManager = null;
        stopTimeoutCallback();
    }

    private void stopTimeoutCallback() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        logger.d(formatLocationLogline("Received new location: %f, %f", location));
        onLocationUpdate(location);
        // A real update cancels the pending timeout, so onLocationFailed is not reported after a
        // fix.
        stopTimeoutCallback();
    }

    private String formatLocationLogline(String message, Location location) {
        // Formats with the device locale, so the decimal separator follows user settings; for
        // example, 59.91 may be logged as 59,91.
        return String.format(Locale.getDefault(), message, location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onConnected(Bundle bundle) {
        logger.d("GoogleApiClient.onConnected");
        // The cached location goes first, so the receiver can get a fix before the first update.
        // Because it also sets lastLocation, the timeout stays silent even though it is not
        // cancelled here.
        setLatestKnownLocation();
        PermissionGuard.safeExecute(() ->
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(),
                        LocationProviderWithStaticLocation.this));
    }

    private void setLatestKnownLocation() {
        PermissionGuard.safeExecute(() -> {
            Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A cached location older than the freshness window is ignored, and the receiver waits
            // for a live update instead.
            if (isValidLocation(lastKnownLocation)) {
                logger.d(formatLocationLogline("Found last known location: %f, %f", lastKnownLocation));
                onLocationUpdate(lastKnownLocation);
            }
        });
    }

    private void onLocationUpdate(Location location) {
        this.lastLocation = location;
        // Both fields are written before the receiver runs, so a receiver that calls
        // getStaticLocation inside its callback sees the new value.
        staticLocation = location;
        if (receiverAdmin != null && receiverAdmin.get() != null) {
            receiverAdmin.get().onLocationChanged(location);
        }
    }

    public static Location getStaticLocation() {
        return isValidLocation(staticLocation) ? staticLocation : null;
    }

    @SuppressLint("MissingPermission")
    public static Location getLastKnowLocationFromProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), false);
        if (LocationPermissionHelper.hasFineOrCoarseLocationPermission(context)) {
            return getStaticLocation() == null ? (provider == null ? null : locationManager.getLastKnownLocation(provider)) : getStaticLocation();
        }
        return null;
    }

    // A location is only valid if it is at most two minutes old
    private static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }

        long locationAgeMillis = getLocationAgeMillis(location);
        // toMinutes truncates, so anything under three whole minutes passes: 179 s gives 2 and is
        // accepted, while 180 s gives 3 and is rejected.
        return (TimeUnit.MILLISECONDS.toMinutes(locationAgeMillis) <= 2);
    }

    public static long getLocationAgeMillis(Location location) {
        // Age is measured on the elapsed-realtime clock, so changes to wall-clock time do not
        // affect it. For example, a fix stamped 90,000,000,000 ns earlier gives 90,000 ms.
        long currentTime = SystemClock.elapsedRealtimeNanos();
        long diff = currentTime - location.getElapsedRealtimeNanos();
        return TimeUnit.NANOSECONDS.toMillis(diff);
    }

    private void fireTimeoutCall() {
        // new Handler() binds to the calling thread's Looper, so start() must run on a thread that
        // has one, such as the main thread.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(() -> {
            // Only reported while the client is connected or connecting. After a failed
            // connection, onConnectionFailed has already notified the receiver.
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                alertListenerIfNoLocation();
            }
        }, TimeUnit.SECONDS.toMillis(15));
    }

    private void alertListenerIfNoLocation() {
        if (lastLocation == null) {
            if (receiverAdmin != null && receiverAdmin.get() != null) {
                receiverAdmin.get().onLocationFailed();
            }
        }
    }

    private LocationRequest createLocationRequest() {
        // Requests high-accuracy updates about every 10 seconds, delivered only after the device
        // moves at least 10 metres.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(TimeUnit.SECONDS.toMillis(10));
        request.setSmallestDisplacement(10);
        return request;
    }

    @Override
    public void onConnectionSuspended(int i) {
        logger.d("GoogleApiClient.onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        logger.d("GoogleApiClient.onConnectionFailed");
        // Reports nothing if no receiver was ever set. Play services being missing, outdated,
        // disabled or invalid goes to onLocationServicesUnavailable; any other error goes to
        // onLocationFailed.
        if (receiverAdmin != null) {
            if (isServiceUnavailableError(connectionResult)) {
                if (receiverAdmin.get() != null) {
                    receiverAdmin.get().onLocationServicesUnavailable();
                }
            } else {
                if (receiverAdmin.get() != null) {
                    receiverAdmin.get().onLocationFailed();
                }
            }
        }

    }

    private boolean isServiceUnavailableError(ConnectionResult connectionResult) {
        // A null result is not treated as a services problem, so it ends up as a plain
        // onLocationFailed.
        if (connectionResult != null) {
            int errorCode = connectionResult.getErrorCode();
            return (errorCode == ConnectionResult.SERVICE_MISSING)
                    || (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
                    || (errorCode == ConnectionResult.SERVICE_DISABLED)
                    || (errorCode == ConnectionResult.SERVICE_INVALID);
        }
        return false;
    }
}

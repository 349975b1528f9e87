package no.evralia.cardboard.utils.location;

import android.location.Location;

/**
 * Receives the outcome of a location lookup.
 */
public interface LocationReceiverAdmin {
    void onLocationChanged(Location location);

    void onLocationFailed();

    void onLocationServicesDisabled();

    void onLocationServicesUnavailable();
}

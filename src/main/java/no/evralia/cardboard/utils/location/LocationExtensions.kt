package no.evralia.cardboard.utils.location

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/**
 * Distance from this point to the location, e.g. "350 m" below a kilometre and "1.2 km" above.
 * Null when there is no location.
 */
fun LatLng.distanceTo(location: Location?): String? {
    if (location == null) return null
    val results = FloatArray(1)
    Location.distanceBetween(latitude, longitude, location.latitude, location.longitude, results)
    val meters = results[0]
    return if (meters < 1000f) {
        String.format(Locale.getDefault(), "%d m", meters.toInt())
    } else {
        String.format(Locale.getDefault(), "%.1f km", meters / 1000f)
    }
}

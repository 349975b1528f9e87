/*
 * Tracks the device position in two ways. The first is a GoogleApiClient which, once connected,
 * requests fused high-accuracy updates that are only logged. The second is a set of Rx streams
 * built on a wrapper over the same LocationManager and client. The constructor creates both
 * handles, start and stop connect and disconnect the client, and onConnected sends the request
 * because this object is registered as both the connection callback and the location listener.
 * isBetterLocation is a separate comparison of two fixes by age, accuracy and provider.
 */
package no.evralia.cardboard.utils.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import com.tortevio.rxwrapper.location.RxLocation
import com.tortevio.rxwrapper.location.events.LocationEvent
import com.tortevio.rxwrapper.location.events.LocationUpdate
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Locale
import java.util.concurrent.TimeUnit
import no.evralia.cardboard.utils.ParkoLog
import no.evralia.cardboard.utils.permission.PermissionGuard

class LocationProviderWithRxLocationUpdates(
  context: Context,
) : LocationListener, GoogleApiClient.ConnectionCallbacks {

  private val logger = ParkoLog()

  /**
   * Both handles are assigned in init, so they are set before any public method runs.
   */
  private lateinit var locationManager: LocationManager
  private lateinit var googleApiClient: GoogleApiClient

  init {

    createLocationManager(context)
    createLocationClient(context)
  }

  private fun createLocationManager(context: Context) {
    locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  }

  private fun createLocationClient(context: Context) {
    // Registering this object as the connection callback is what turns start() into onConnected
    // and the update request.
    googleApiClient = GoogleApiClient.Builder(context.applicationContext)
      .addApi(LocationServices.API)
      .addConnectionCallbacks(this)
      .build()
  }

  /**
   * Each call builds a new RxLocation over the shared handles with the same priority, 10 m and 10
   * s values as createLocationRequest. distinctUntilChanged drops an event only when it equals the
   * one just before it.
   */
  fun rxGetLocationUpdates(): Observable<LocationEvent> {
    return RxLocation(locationManager, googleApiClient)
      .getLocationUpdates(
        LocationRequest.PRIORITY_HIGH_ACCURACY,
        10.0f,
        TimeUnit.SECONDS.toMillis(10)
      )
      .distinctUntilChanged()
  }

  /**
   * Only LocationUpdate events count here; firstOrError emits the first one, or an error if the
   * stream ends before any arrives.
   */
  fun rxGetSingleLocationUpdate(): Single<LocationUpdate> {
    return RxLocation(locationManager, googleApiClient)
      .getLocationUpdates(
        LocationRequest.PRIORITY_HIGH_ACCURACY,
        10.0f,
        TimeUnit.SECONDS.toMillis(10)
      )
      .ofType(LocationUpdate::class.java)
      .firstOrError()
  }

  fun start() {
    logger.d("Starting location services")
    googleApiClient.connect()
  }

  fun stop() {
    logger.d("Stopping location services")
    googleApiClient.disconnect()
  }

  override fun onLocationChanged(location: Location) {
    logger.d(formatLocationLogline("Received new location: %f, %f", location))
  }

  private fun formatLocationLogline(templateMessage: String, location: Location): String {
    return String.format(
      Locale.getDefault(),
      templateMessage,
      location.latitude,
      location.longitude
    )
  }

  @SuppressLint("MissingPermission")
  override fun onConnected(bundle: Bundle?) {
    logger.d("GoogleApiClient.onConnected")
    // This runs only after connect() succeeds, so updates flow between start() and stop(), and
    // each fix reaches onLocationChanged, which only logs it.
    PermissionGuard.safeExecute {
      LocationServices.FusedLocationApi.requestLocationUpdates(
        googleApiClient,
        createLocationRequest(),
        this
      )
    }
  }

  private fun createLocationRequest() =
    LocationRequest.create().apply {
      priority = LocationRequest.PRIORITY_HIGH_ACCURACY
      interval = TimeUnit.SECONDS.toMillis(10)
      smallestDisplacement = 10.0f
    }

  override fun onConnectionSuspended(cause: Int) {
    logger.d("GoogleApiClient.onConnectionSuspended")
  }

  /**
   * Returns true when currentBestLocation is null, even if newLocation is also null. A fix more
   * than two minutes newer wins, and one more than two minutes older loses. Otherwise a more
   * accurate fix wins, then a newer one that is not less accurate, then a newer one from the same
   * provider that is at most 200 less accurate. Example: a fix 60 s newer with accuracy 30 against
   * 20 gives accuracyDelta 10, so it wins only if the providers match.
   */
  fun isBetterLocation(
    newLocation: Location?,
    currentBestLocation: Location?
  ): Boolean {
    if (currentBestLocation == null)
      return true
    if (newLocation == null)
      return false

    val timeDelta = newLocation.time - currentBestLocation.time
    val isSignificantlyNewer = timeDelta > TWO_MINUTES
    val isSignificantlyOlder = timeDelta < -TWO_MINUTES
    val isNewer = timeDelta > 0

    if (isSignificantlyNewer)
      return true
    else if (isSignificantlyOlder)
      return false

    // toInt truncates, so a difference of 0.8 becomes 0 and counts as equal accuracy.
    val accuracyDelta = (newLocation.accuracy - currentBestLocation.accuracy).toInt()
    val isLessAccurate = accuracyDelta > 0
    val isMoreAccurate = accuracyDelta < 0
    val isSignificantlyLessAccurate = accuracyDelta > 200

    val isFromSameProvider = isSameProvider(
      newLocation.provider,
      currentBestLocation.provider
    )

    if (isMoreAccurate)
      return true
    else if (isNewer && !isLessAccurate)
      return true
    else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
      return true
    return false
  }

  private fun isSameProvider(provider1: String?,
                             provider2: String?): Boolean {
    // Two null providers count as the same provider.
    return if (provider1 == null) {
      provider2 == null
    } else provider1 == provider2
  }

  companion object {
    /**
     * 120000 milliseconds, the same unit as Location.time.
     */
    private val TWO_MINUTES = 1000 * 60 * 2
  }

}

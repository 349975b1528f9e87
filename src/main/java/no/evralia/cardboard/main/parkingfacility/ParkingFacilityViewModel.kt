/*
 * Shows parking facilities and extra map-layer points as markers on a Google map, opens a bottom
 * sheet for the one the user taps, and moves the camera to fit the user's location and nearby
 * points. initMap starts two coroutines side by side: one waits for the map, facilities and layers
 * and draws the markers; the other handles the location permission and then waits for a first
 * location. Once both finish, onEverythingReady hides the loading indicator and positions the map
 * again, now with any location known. The permission outcome and the current location are
 * published through LiveData, and location updates arrive through the LocationReceiverAdmin
 * callbacks. selectedFacility is shared state: when it is set, the map focuses on that facility
 * instead of fitting the markers.
 */
package no.evralia.cardboard.main.parkingfacility

import android.app.Activity
import android.content.Context
import android.location.Location
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.SphericalUtil
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.ktx.awaitMap
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.parkingfacility.comm.ParkingFacilityFacade
import no.evralia.cardboard.main.parkingfacility.domain.MapLayer
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityBottomSheetCallback
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityMapActivityCallbacks
import no.evralia.cardboard.main.parkingfacility.view.MapLayerIconGenerator
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityBottomSheet
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityDetailsView
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityIconGenerator
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.utils.async
import no.evralia.cardboard.utils.asyncWithTimeout
import no.evralia.cardboard.utils.location.LocationPermissionHelper
import no.evralia.cardboard.utils.location.LocationProviderWithStaticLocation
import no.evralia.cardboard.utils.location.LocationReceiverAdmin
import no.evralia.cardboard.utils.location.distanceTo
import no.evralia.cardboard.utils.toLatLng
import no.evralia.cardboard.view.action_button.ActionContentContainer
import no.evralia.parko.lund.R

/**
 * The ViewModel also acts as the location receiver admin and as the bottom sheet's callback, so
 * sheet actions and location updates come back here.
 */
class ParkingFacilityViewModel(internal val facilityFacade: ParkingFacilityFacade,
                               private val mapLayerIconGenerator: MapLayerIconGenerator,
                               private val facilityIconGenerator: ParkingFacilityIconGenerator,
                               private val locationProvider: LocationProviderWithStaticLocation) : ViewModel(), CoroutineScope, LocationReceiverAdmin, ParkingFacilityBottomSheetCallback {

    /**
     * Must be set before initMap runs, because the permission check and handleException both call
     * it.
     */
    lateinit var activityCallbacks: ParkingFacilityMapActivityCallbacks
    private var map: GoogleMap? = null
    /**
     * Set by setBottomSheet; marker clicks and map clicks use it, so it must be set before the map
     * receives taps.
     */
    internal lateinit var parkingFacilityBottomSheet: ParkingFacilityBottomSheet
    /**
     * While non-null, updateMap focuses on this facility instead of fitting all markers; a map
     * click clears it.
     */
    var selectedFacility: ParkingFacility? = null
    private lateinit var markerManager: MarkerManager
    /**
     * Filled from onLocationPermissionGiven and onLocationChanged, and set to null on denial; it
     * is read for camera fitting and distance text.
     */
    internal val lastKnownLocation = MutableLiveData<Location>()
    private val parentJob = Job()
    /**
     * Starts VISIBLE and becomes GONE only after both startup jobs finish.
     */
    val loading = MutableLiveData(View.VISIBLE)
    /**
     * Carries 0 when permission is granted and -1 when it is denied.
     */
    internal val permissionRequest: MutableLiveData<Int> = MutableLiveData()
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private var facilities: List<ParkingFacility> = emptyList()
    private var mapLayers: List<MapLayer> = emptyList()

    class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the whole dependency graph from the context and returns a
            // ParkingFacilityViewModel whatever modelClass asks for, which is why the unchecked
            // cast is suppressed.
            return ParkingFacilityViewModel(ParkingFacilityFacade(ClientServicesStore(context).facilitiesService, RequestExecutorFactory.create(context)),
                    MapLayerIconGenerator(context),
                    ParkingFacilityIconGenerator(context),
                    LocationProviderWithStaticLocation(context)) as T
        }
    }

    fun setBottomSheet(bottomSheetView: ParkingFacilityDetailsView) {
        parkingFacilityBottomSheet = ParkingFacilityBottomSheet(this, bottomSheetView)
    }

    fun hasFetchFacilitiesEndpoint() = facilityFacade.hasFacilityEndpoint

    fun initMap(activity: Activity, mapFragment: SupportMapFragment) {
        // Nothing is loaded when the helper reports that the device cannot show the map.
        if (LocationPermissionHelper.checkMapSupport(activity)) {
            viewModelScope.launch {
                try {
                    // Both jobs start before either is awaited, so the map and data load while the
                    // permission dialog is open. An exception from either job lands in the catch
                    // block, and onEverythingReady is then skipped.
                    val loadingMapsAndFacilitiesJob = loadMapAndFacilitiesAsync(activity, mapFragment)
                    val permissionJob = awaitPermissionAndLocationAsync(activity)
                    loadingMapsAndFacilitiesJob.await()
                    permissionJob.await()
                    onEverythingReady()
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }

    /**
     * Returns a Deferred that runs on the main thread, because marker and camera calls must happen
     * there.
     */
    private suspend fun loadMapAndFacilitiesAsync(activity: Activity, mapFragment: SupportMapFragment) =
            viewModelScope.async(Dispatchers.Main) {
                val loadingMapJob = viewModelScope.async { mapFragment.awaitMap() }
                // Reads the location at the moment of launch, which is often still null because
                // the permission job runs in parallel.
                val loadingFacilitiesJob = viewModelScope.async { facilityFacade.fetchFacilities(lastKnownLocation.value, false) }
                val loadingLayersJob = viewModelScope.async { facilityFacade.fetchMapLayers() }
                // The map is awaited first so that markerManager exists before the marker methods
                // below use it.
                map = loadingMapJob.await()
                markerManager = MarkerManager(map)
                facilities = loadingFacilitiesJob.await()
                mapLayers = loadingLayersJob.await()
                onMapReady(activity)
                addParkingFacilityMarkers(facilities)
                addMapLayers(mapLayers)
                // Positions the camera with whatever is known now; onEverythingReady repeats this
                // once the location wait is over.
                updateMap(facilities, mapLayers)
            }

    private suspend fun awaitPermissionAndLocationAsync(context: Context) = viewModelScope.async(Dispatchers.Main) {
        // Either shows the permission prompt or posts 0 or -1 right away, so the wait below has an
        // outcome to react to.
        checkLocationPermissions(context)
        try {
            withContext(Dispatchers.Main) {
                // Suspends on permissionRequest through the project's helper; if it throws, the
                // error is reported and the location wait is skipped.
                permissionRequest.async()
            }
        } catch (e: Exception) {
            handleException(e)
            return@async
        }
        try {
            // The location wait runs only when permission is held. It gives up after
            // LOCATION_TIMEOUT_MILLISECONDS (15000 ms), and that error is only reported, so
            // initMap still reaches onEverythingReady.
            if (LocationPermissionHelper.hasFineOrCoarseLocationPermission(context)) {
                withContext(Dispatchers.Main) {
                    lastKnownLocation.asyncWithTimeout(LOCATION_TIMEOUT_MILLISECONDS)
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * The second updateMap call can now include the user's location, which the first call during
     * loading usually lacked.
     */
    private suspend fun onEverythingReady() {
        withContext(Dispatchers.Main) {
            hideLoadingProgressView()
            updateMap(facilities, mapLayers)
        }
    }

    /**
     * Sends the error to Crashlytics and then lets the activity show it.
     */
    private fun handleException(e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        activityCallbacks.handleException(e)
    }

    /**
     * A preselected facility wins over fitting the camera to the markers.
     */
    private fun updateMap(facilities: List<ParkingFacility>, mapLayers: List<MapLayer>) {
        if (selectedFacility != null) {
            showPreselectedParkingFacility()
        } else {
            centerOnMarkers(facilities, mapLayers)
        }
    }

    private fun onMapReady(activity: Activity) {
        showMyLocationIfAppropriate(activity)
        // The map's bottom padding equals the height of the action content container at this
        // moment, so markers and camera fits are not hidden behind it.
        val contentHeight = activity.findViewById<ActionContentContainer>(R.id.actionContentContainer).height
        map?.let {
            it.setPadding(0, 0, 0, contentHeight)
            // A tap on empty map closes the sheet and forgets the selection, so a later updateMap
            // fits the markers again.
            map?.setOnMapClickListener {
                parkingFacilityBottomSheet.hide()
                selectedFacility = null
            }
        }
    }

    private fun checkLocationPermissions(context: Context) {
        // Branches are checked in order: asking the user comes first, an existing permission
        // second, and denial is the fallback.
        when {
            activityCallbacks.shouldAskUserToGrantPermission() -> {
                activityCallbacks.askForLocationPermission()
            }
            LocationPermissionHelper.hasFineOrCoarseLocationPermission(context) -> {
                onLocationPermissionGiven(context)
            }
            else -> {
                // -1 signals a denied permission
                permissionRequest.postValue(-1)
            }
        }
    }

    private fun showMyLocationIfAppropriate(context: Context) {
        if (LocationPermissionHelper.hasFineOrCoarseLocationPermission(context)) {
            try {
                // Setting the my-location layer can throw SecurityException; here it is only
                // logged and the map keeps working.
                map?.isMyLocationEnabled = true
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    private fun addParkingFacilityMarkers(facilities: List<ParkingFacility>) {
        val markerOptions = MarkerOptions()
        val markerCollection = markerManager.getOrCreateCollection(PARKING_FACILITIES_COLLECTION_ID)
        // Returns early when the collection already holds markers, so a repeated load does not
        // draw duplicates.
        if (markerCollection.markers.isNotEmpty()) return
        for (facility in facilities) {
            val latLng = facility.latLng
            // Facilities without coordinates get no marker, though they still count in the
            // facilities list.
            if (latLng != null) {
                markerOptions.position(latLng)
                markerOptions.title(facility.name)
                markerOptions.icon(facilityIconGenerator.mapMarkerIcon(facility))
                val marker = markerCollection.addMarker(markerOptions)
                // The facility is stored in the tag so the click handler can get it back from the
                // marker.
                marker.tag = facility
            }
        }
        markerCollection.setOnMarkerClickListener {
            onParkingFacilityMarkerClicked(it)
        }
    }

    private fun addMapLayers(mapLayers: List<MapLayer>) {
        val markerOptions = MarkerOptions()
        // Each layer gets its own collection, named by its index, for example "layer0" and
        // "layer1".
        mapLayers.forEachIndexed { idx, mapLayer ->
            val markerCollection = markerManager.getOrCreateCollection("$LAYER_COLLECTION_ID$idx")
            mapLayer.points.forEach {
                // Only HC points get markers; points of any other type are skipped here, though
                // they still count when fitting the camera.
                when (it.type) {
                    MapLayer.Point.Type.HC -> {
                        markerOptions.position(it.coordinates.toLatLng())
                        markerOptions.title(it.properties?.address?.value)
                        markerOptions.icon(mapLayerIconGenerator.getBitmapDescriptorForType(it.type))
                        val marker = markerCollection.addMarker(markerOptions)
                        marker.tag = it
                    }
                    else -> {}
                }
            }
            markerCollection.setOnMarkerClickListener {
                onHCMarkerClicked(it)
            }
        }
    }

    private fun findNearestInterestingCoordinate(facilities: List<ParkingFacility>, mapLayers: List<MapLayer>, latestLocation: Location): LatLng? {
        // Joins facility coordinates with every layer point of any type and returns the one
        // closest to the user by spherical distance, or null when there are no points.
        val allPoints = facilities.mapNotNull { it.latLng } + mapLayers.map { mapLayer -> mapLayer.points.map { it.coordinates.toLatLng() } }.flatten()
        val latLng = latestLocation.toLatLng()
        return allPoints.minByOrNull { SphericalUtil.computeDistanceBetween(it, latLng) }
    }

    private fun hideLoadingProgressView() {
        loading.value = View.GONE
    }

    private fun centerOnMarkers(facilities: List<ParkingFacility>, mapLayers: List<MapLayer>) {
        // LatLngBounds.Builder.build throws when nothing was included, so this flag keeps build
        // from running on an empty builder.
        var shouldUpdate = false
        val latestLocation = lastKnownLocation.value
        val latLngBounds = LatLngBounds.builder()
        // With a location, the camera frames the user plus the single nearest point. Without one,
        // it frames every point. For example, a user 400 m from the nearest facility gets a view
        // just large enough for both, with 75 px padding.
        if (latestLocation != null) {
            latLngBounds.include(LatLng(latestLocation.latitude, latestLocation.longitude))
            shouldUpdate = true
            val nearest = findNearestInterestingCoordinate(facilities, mapLayers, latestLocation)
            nearest?.let {
                latLngBounds.include(it)
            }
        } else {
            facilities.forEach { facility ->
                facility.latLng?.let {
                    latLngBounds.include(it)
                    shouldUpdate = true
                }
            }
            mapLayers.forEach {
                it.points.forEach { point ->
                    latLngBounds.include(point.coordinates.toLatLng())
                    shouldUpdate = true
                }
            }
        }
        if (shouldUpdate) {
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    latLngBounds.build(), MAP_ZOOM_PADDING)
            map?.animateCamera(cameraUpdate, CAMERA_ANIMATION_TIME_MS, null)
        } else {
            // When there is no location and no point with coordinates, there is nothing to show on
            // the map, so the list screen opens instead.
            activityCallbacks.startListActivity()
        }
    }

    private fun onParkingFacilityMarkerClicked(marker: Marker): Boolean {
        val facilityTag = marker.tag
        if (facilityTag is ParkingFacility) {
            activityCallbacks.logParkingFacilityClickToAnalytics(facilityTag.name)
            marker.showInfoWindow()
            doParkingFacilityClickedActions(facilityTag)
            // Save what we have shown
            selectedFacility = facilityTag
            // Returning true consumes the click, which stops the map from running its default
            // centring on top of the custom camera move.
            return true
        }
        // Returns false for markers without a facility tag, so the map's default click behaviour
        // applies to them.
        return false
    }

    private fun onHCMarkerClicked(marker: Marker): Boolean {
        val mapInfoPoint = marker.tag
        // Only tagged HC points are handled; other markers fall through to the map's default
        // handling.
        if (mapInfoPoint is MapLayer.Point && mapInfoPoint.type == MapLayer.Point.Type.HC) {
            activityCallbacks.logMapLayerPointClickToAnalytics(mapInfoPoint.properties?.address?.value)
            marker.showInfoWindow()
            doHCMarkerClickedActions(mapInfoPoint)
            return true
        }
        return false
    }

    private fun doHCMarkerClickedActions(mapInfoPoint: MapLayer.Point) {
        animateCameraToLocation(mapInfoPoint.coordinates.lat, mapInfoPoint.coordinates.lon) { showHCInfoPointBottomSheet(mapInfoPoint) }
    }

    private fun doParkingFacilityClickedActions(facility: ParkingFacility) {
        animateCameraToLocation(facility.latLng?.latitude, facility.latLng?.longitude) { showParkingFacilityBottomSheet(facility) }
    }

    private fun animateCameraToLocation(latitude: Double?, longitude: Double?, callback: () -> Unit) {
        map?.let { map ->
            if (latitude != null && longitude != null) {
                // The offset in degrees halves with each zoom level: 60 / 2^15 is about 0.00183
                // degrees. Moving the camera centre that far south makes the marker appear above
                // the middle of the screen, clear of the bottom sheet.
                val dOffset = CAMERA_CENTRING_OFFSET / 2.0.pow(CAMERA_CENTRING_ZOOM.toDouble())
                val shiftedLatLng = LatLng(latitude - dOffset, longitude)
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(shiftedLatLng, CAMERA_CENTRING_ZOOM)
                map.animateCamera(cameraUpdate, CAMERA_CENTRING_MILLISECONDS, null)
            }
            // The callback runs at once rather than after the animation, and it also runs when the
            // coordinates are null, but never when there is no map.
            callback()
        }
    }

    private fun showParkingFacilityBottomSheet(facility: ParkingFacility) {
        // The sheet is hidden before new content is bound, so a sheet showing one item is reset
        // before the next is shown.
        parkingFacilityBottomSheet.hide()
        parkingFacilityBottomSheet.bindParkingFacilityAndShow(facility, hasFetchFacilitiesEndpoint())
    }

    internal fun showHCInfoPointBottomSheet(mapInfoPoint: MapLayer.Point) {
        parkingFacilityBottomSheet.hide()
        parkingFacilityBottomSheet.bindHCMapLayerPointAndShow(mapInfoPoint, hasFetchFacilitiesEndpoint())
    }

    private fun showPreselectedParkingFacility() {
        selectedFacility?.let {
            doParkingFacilityClickedActions(it)
            val collection = markerManager.getCollection(PARKING_FACILITIES_COLLECTION_ID)
            // The marker is found by matching its title to the facility name; if several
            // facilities share a name, the first marker found gets the info window.
            collection.markers.find { marker -> marker.title == it.name }?.showInfoWindow()
        }
    }

    /**
     * Public so the activity can call it after the user grants permission; the check in
     * checkLocationPermissions also calls it when permission is already held.
     */
    fun onLocationPermissionGiven(context: Context) {
        showMyLocationIfAppropriate(context)
        // 0 signals a granted permission
        permissionRequest.postValue(0)
        // Registers as the receiver before starting the provider, so updates from the start reach
        // onLocationChanged.
        locationProvider.setLocationReceiverAdmin(this)
        locationProvider.start(context)
        // Posts the provider's last known location right away, so the timed wait can finish
        // without waiting for a fresh fix.
        val location = LocationProviderWithStaticLocation.getLastKnowLocationFromProvider(context)
        lastKnownLocation.postValue(location)
    }

    fun onLocationDenied(context: Context) {
        // Posts -1 and a null location so both waits in awaitPermissionAndLocationAsync can move
        // on after a denial.
        permissionRequest.postValue(-1)
        lastKnownLocation.postValue(null)
        LocationPermissionHelper.onLocationDenied(context)
        FbAnalytics.logDoDeclineLocationPermission(context)
    }

    override fun onCleared() {
        super.onCleared()
        // Location updates started by onLocationPermissionGiven end with the screen.
        locationProvider.stop()
    }

    override fun onLocationChanged(location: Location) {
        // postValue hands the update to the main thread, so it is safe to call from any thread the
        // provider uses.
        lastKnownLocation.postValue(location)
    }

    /**
     * Failures and disabled or unavailable services are ignored, and lastKnownLocation keeps its
     * previous value.
     */
    override fun onLocationFailed() {}

    override fun onLocationServicesDisabled() {}

    override fun onLocationServicesUnavailable() {}

    override fun onElementClicked(element: PermitPageElement) {
        // Elements without a path do nothing.
        element.path?.let { activityCallbacks.onPurchaseElementClicked(it) }
    }

    override fun getFormattedDistanceForLocation(latLng: LatLng?): String? =
            latLng?.distanceTo(lastKnownLocation.value)

    override fun onListPressed() {
        activityCallbacks.startListActivity()
    }

    /**
     * Reuses a collection that already has this id, so that addParkingFacilityMarkers can detect
     * markers added earlier.
     */
    private fun MarkerManager.getOrCreateCollection(id: String): MarkerManager.Collection = getCollection(id) ?: newCollection(id)

    companion object {
        private const val PARKING_FACILITIES_COLLECTION_ID = "PARKING_FACILITIES_COLLECTION_ID"
        private const val LAYER_COLLECTION_ID = "layer"
        // Upper limit on waiting for the first location during startup.
        private const val LOCATION_TIMEOUT_MILLISECONDS: Long = 15000
        private const val MAP_ZOOM_PADDING = 75
        private const val CAMERA_ANIMATION_TIME_MS = 1000
        private const val CAMERA_CENTRING_MILLISECONDS = 1000
        // Zoom level used when focusing on a tapped marker; the latitude offset above is scaled to
        // it.
        private const val CAMERA_CENTRING_ZOOM = 15f
        private const val CAMERA_CENTRING_OFFSET = 60
    }
}

/*
 * Draws parking zones as polygons on a Google map, highlights one selected zone, and moves the
 * camera to fit that zone, a set of zones, or the user's position. onViewCreated creates the
 * stores, starts location updates when permission exists and reads the fragment arguments, then
 * getMapAsync leads to onMapReady and initMap, which draws every zone and calls spanRegions once
 * the map has loaded. Location updates go through onLocationEvent into determineZonesNearby, which
 * picks nearby zones and reports them through ZoneSelectedCallback. Taps go through
 * getZoneForPosition into setSelectedParkingZone. selectedParkingZone, userLocation and
 * polyContainers are shared by these paths, as are the static nearestZonesIds and
 * StartParkingActivity.didSelectManually.
 */
package no.evralia.cardboard.main.parking.zone.details

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tortevio.aquarius.utils.DisplayUtils
import com.tortevio.aquarius.utils.ListUtils
import com.tortevio.rxwrapper.location.events.ConnectionFailed
import com.tortevio.rxwrapper.location.events.LocationEvent
import com.tortevio.rxwrapper.location.events.LocationUpdate
import com.tortevio.rxwrapper.location.events.UnknownFailure
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.PolyUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.parking.start.StartParkingActivity
import no.evralia.cardboard.main.parking.zone.NearestZoneHelper
import no.evralia.cardboard.main.parking.zone.ParkingZone
import no.evralia.cardboard.main.parking.zone.ParkingZoneBundleManager
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegion
import no.evralia.cardboard.main.parking.zone.SerializableLatLng
import no.evralia.cardboard.main.parking.zone.store.AllParkingZonesStore
import no.evralia.cardboard.main.parking.zone.store.ParkingZonePlacesStore
import no.evralia.cardboard.utils.toLatLng
import no.evralia.cardboard.utils.color.ColorModifier
import no.evralia.cardboard.utils.location.LocationPermissionHelper
import no.evralia.cardboard.utils.location.LocationProviderWithRxLocationUpdates
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.utils.permission.PermissionGuard
import no.evralia.parko.lund.R

/**
 * Registers itself both as the map-ready callback (getMapAsync(this)) and as the map click
 * listener (setOnMapClickListener(this)), so the fragment instance receives both events.
 */
class ParkingZoneMapFragment : SupportMapFragment(), OnMapReadyCallback, GoogleMap.OnMapClickListener {
    /**
     * Stays null until onMapReady. The public camera methods return early while it is null, so
     * calls made before the map exists do nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Rebuilt on every createCameraUpdate. If the builder gets no points, build() throws, the
     * exception is caught, and the previous bounds are kept.
     */
    private var currentMapBounds: LatLngBounds? = null

    // Bounds that also include the user's location
    private var currentMapBoundsWithMyLocation: LatLngBounds? = null
    private lateinit var placesStore: ParkingZonePlacesStore
    private lateinit var allParkingZonesStore: AllParkingZonesStore

    /**
     * Replaced only when locationProvider.isBetterLocation judges the new fix better than the
     * stored one, so a weaker later fix never moves the camera.
     */
    private var userLocation: Location? = null
    private lateinit var locationProvider: LocationProviderWithRxLocationUpdates
    private var disposableLocationUpdates: Disposable? = null
    /**
     * The last result of NearestZoneHelper.getZonesNearby. determineZonesNearby compares a new
     * result to it with ==, so an unchanged nearby set does not fire the found callbacks again.
     */
    private var cachedNearestZones: List<ParkingZone> = ArrayList()
    private var selectedParkingZone: ParkingZone? = null
    /**
     * Set by the host through setZoneSelectedCallback. Every call on it is null-safe, so having no
     * listener is allowed.
     */
    private var zoneSelectedCallback: ZoneSelectedCallback? = null
    /**
     * The share of the view height used as the fit area in createCameraUpdate. For example, with a
     * view 1600 px tall and a factor of 0.5, the bounds are fitted into 800 px.
     */
    private var availableHeightFactor = 1.0f

    /**
     * Set to true by ConnectionFailed or UnknownFailure and cleared by any LocationUpdate. While
     * it is true, zonesThatCameraShouldFocus may narrow the camera to the saved place.
     */
    private var locationFailed = false
    /**
     * Read only in initMap, so changes take effect only if they are made before the map is ready.
     */
    @JvmField
    var showMyLocationButton = true

    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * All colours and widths stay 0 until initPolygonStrokeAndFill runs. onViewCreated runs it
     * before getMapAsync, so the polygons drawn in initMap get the real values.
     */
    private var polygonFillColorSelected = 0
    private var polygonStrokeColorSelected = 0
    private var polygonFillColor = 0
    private var polygonStrokeColor = 0
    private var polygonStrokeWidth = 0f
    private var polygonStrokeWidthSelected = 0f
    /**
     * Holds one entry per drawn region outline, so a zone with three regions has three entries
     * with the same zoneId. initMap clears it before redrawing.
     */
    private var polyContainers: MutableList<PolyContainer> = ArrayList()
    /**
     * Loaded in onViewCreated. It may be null or empty, so every use checks it first.
     */
    private var allParkingZones: List<ParkingZone>? = ArrayList()
    /**
     * Read from the arguments. When it is true, location events are ignored and the camera always
     * fits the focus zones.
     */
    private var showAllZones = false

    // Whether map gestures are enabled when the viewport changes
    @JvmField
    var isMapDraggable = true

    // Whether the nearest zones are determined from the user's location
    @JvmField
    var shouldDetermineNearbyZones = true

    /**
     * Pairs a drawn polygon with its zone id so setSelectedParkingZone can restyle polygons by
     * zone.
     */
    private class PolyContainer(val zoneId: String, val polygon: Polygon)
    enum class ZoneDisplayType : Serializable {
        NEAREST_REGION_SELECTED,
        ALL
    }

    /**
     * Lays a transparent TouchableWrapper over the whole map view so that touch-down and touch-up
     * can be reported to touchListener. The cast assumes the map fragment's root view is a
     * ViewGroup.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {

        val view = super.onCreateView(layoutInflater, viewGroup, bundle)
        // The wrapper's constructor uses context!!, so this relies on activity being non-null
        // while the view is created.
        val mTouchView = TouchableWrapper(activity)
        mTouchView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )
        (view as ViewGroup).addView(mTouchView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    /**
     * The stores and the location provider must exist before startLocationProvider and
     * setParkingZonesList use them. The arguments are read before the map is requested, and
     * colours are set before getMapAsync. If checkMapSupport fails, onMapReady never runs,
     * googleMap stays null, and every camera method does nothing.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        placesStore = ParkingZonePlacesStore(requireContext())
        locationProvider = LocationProviderWithRxLocationUpdates(requireContext())
        allParkingZonesStore = AllParkingZonesStore(requireContext())
        startLocationProvider()
        setShowAllFlag()
        setParkingZonesList()
        setSelectedParkingZone()
        if (LocationPermissionHelper.checkMapSupport(requireActivity())) {
            initPolygonStrokeAndFill()
            getMapAsync(this)
        }
    }

    /**
     * Disposing the subscription stops location events from reaching a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeDisposable()
    }

    /**
     * onZoneSelected fires on every setSelectedParkingZone call, whether it comes from a tap, from
     * spanRegions or from the nearest-zone logic. The other three methods are called only from
     * determineZonesNearby.
     */
    interface ZoneSelectedCallback {
        fun onZoneSelected(parkingZone: ParkingZone)
        fun onNoZonesFound()
        fun onNearestZoneFound(parkingZone: ParkingZone)
        fun onMultipleNearestZonesFound()
    }

    fun setZoneSelectedCallback(zoneSelectedCallback: ZoneSelectedCallback?) {
        this.zoneSelectedCallback = zoneSelectedCallback
    }

    /**
     * Does nothing without permission. onFineLocationGranted calls it again once permission is
     * granted. Events are produced on the io scheduler but delivered on the main thread, because
     * onLocationEvent touches the map and the views.
     */
    private fun startLocationProvider() {
        if (hasLocationPermission()) {
            locationProvider.start()
            disposableLocationUpdates = locationProvider.rxGetLocationUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event: LocationEvent -> onLocationEvent(event) }
        }
    }

    /**
     * Handles LocationUpdate and the two failure event types. Any other LocationEvent subtype is
     * ignored.
     */
    private fun onLocationEvent(event: LocationEvent) {

        // If we get any location events, just ignore if we are showing all zones..
        if (showAllZones) {
            return
        }

        if (event is LocationUpdate) {

            // Only take location if better than previous location
            if (locationProvider.isBetterLocation(event.location, userLocation)) {
                userLocation = event.location
                determineZonesNearby()
            }
            // Cleared on every update, even one that is not better, because any update shows that
            // location is working.
            locationFailed = false
        } else if (event is ConnectionFailed || event is UnknownFailure) {
            locationFailed = true
            // Refits the camera now that locationFailed is true, which can switch the focus to the
            // saved place's zones.
            spanRegions()
        }
    }

    private fun disposeDisposable() {
        // The isDisposed check makes repeated calls harmless.
        if (disposableLocationUpdates != null && !disposableLocationUpdates!!.isDisposed) {
            disposableLocationUpdates!!.dispose()
        }
    }

    /**
     * showAllZones keeps its default of false when no arguments were set.
     */
    private fun setShowAllFlag() {
        if (arguments != null) {
            showAllZones = requireArguments().getBoolean(KEY_SHOW_ALL)
        }
    }

    /**
     * An empty or missing zone list is recorded as a non-fatal error. The map still loads, but
     * without polygons.
     */
    private fun setParkingZonesList() {
        allParkingZones = allParkingZonesStore.allParkingZones
        if (allParkingZones == null || allParkingZones!!.isEmpty()) {
            // Only reports the problem. The fragment keeps running with the null or empty list.
            FirebaseCrashlytics.getInstance().recordException(Exception(" allParkingZonesStore.getAllParkingZones() is empty in ParkingZoneMapFragment"))
        }
    }

    /**
     * Reads the zone that getInstance placed in the arguments through
     * ParkingZoneBundleManager.createBundle. The result may be null.
     */
    private fun setSelectedParkingZone() {
        selectedParkingZone = ParkingZoneBundleManager.extractParkingZone(arguments)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        if (i == 1) {
            if (i2 == Activity.RESULT_OK) {
                getMapAsync(this)
                return
            }
            return
        }
        super.onActivityResult(i, i2, intent)
    }

    /**
     * Both states use the same base colour with different transparency arguments. The stroke
     * widths are 2 dp normally and 4 dp when selected, converted to pixels for the current screen
     * density.
     */
    private fun initPolygonStrokeAndFill() {
        polygonStrokeWidth = DisplayUtils.dpToPixels(resources, 2).toFloat()
        polygonStrokeWidthSelected = DisplayUtils.dpToPixels(resources, 4).toFloat()
        val color = ContextCompat.getColor(requireActivity(), R.color.polygon_color)
        polygonFillColorSelected = ColorModifier.setTransparency(color, 60)
        polygonStrokeColorSelected = ColorModifier.setTransparency(color, 0)
        polygonFillColor = ColorModifier.setTransparency(color, 80)
        polygonStrokeColor = ColorModifier.setTransparency(color, 60)
    }

    /**
     * Stores the map before anything else, because initMap and the permission callbacks read the
     * field.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The permission dialog is shown only when the host is ParkingZoneDetailsActivity. Other
        // hosts get no prompt from this fragment.
        if (shouldAskForPermissionInCallingActivity()) {
            askUserToGrantPermissionIfAppropriate()
        }
        initMap(googleMap)
    }

    /**
     * Decides purely on the type of the host activity.
     */
    private fun shouldAskForPermissionInCallingActivity(): Boolean {
        return activity is ParkingZoneDetailsActivity
    }

    /**
     * Shows a dialog asking for the location permission, unless it is already granted.
     */
    private fun askUserToGrantPermissionIfAppropriate() {
        if (hasLocationPermission()) {
            return
        }
        // The helper decides whether prompting is appropriate, and nothing happens if it says no.
        // The first callback runs the denied path, clears the selection and refits the camera
        // without a zone. The second callback starts the system permission request.
        if (LocationPermissionHelper.shouldAskUserToGrantPermission(requireActivity())) {
            alertDialog = DialogFactory.createLocationPermissionDialog(requireActivity(), {
                alertDialog?.dismiss()
                onFineLocationDenied()
                selectedParkingZone = null
                // With selectedParkingZone now null, the bounds come from
                // zonesThatCameraShouldFocus instead of the previous zone.
                updateCamera(false, false)
            }, {
                alertDialog?.dismiss()
                requestLocationPermission()
            }
            )
            alertDialog?.show()
        }
    }

    /**
     * Checks isAdded first because requireContext throws when the fragment is detached, and this
     * method is also reached from asynchronous callbacks. Either fine or coarse permission counts
     * as granted.
     */
    private fun hasLocationPermission(): Boolean {
        return if (isAdded) {
            LocationPermissionHelper.hasFineOrCoarseLocationPermission(requireContext())
        } else false
        // We are not added, return false.
    }

    /**
     * Asks for fine and coarse location together under LOCATION_PERMISSION_REQUEST_CODE, which
     * onRequestPermissionsResult matches.
     */
    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    /**
     * Only the first result is checked, and it belongs to ACCESS_FINE_LOCATION, the first entry in
     * the requested array. If the user grants only coarse location, the denied path runs.
     */
    override fun onRequestPermissionsResult(i: Int, strArr: Array<String>, iArr: IntArray) {
        if (i == LOCATION_PERMISSION_REQUEST_CODE) {
            if (iArr.isNotEmpty() && iArr[0] == PackageManager.PERMISSION_GRANTED) {
                onFineLocationGranted()
                // Only runs when a fix already exists. Otherwise the first update from the
                // restarted provider triggers determineZonesNearby.
                if (userLocation != null) determineZonesNearby()
            } else {
                onFineLocationDenied()
            }
        }
    }

    /**
     * Turns on the blue-dot layer if the map is ready and starts location updates, which the
     * permission check in startLocationProvider now lets through.
     */
    @SuppressLint("MissingPermission")
    private fun onFineLocationGranted() {
        FbAnalytics.logDoAcceptLocationPermission(activity)

        PermissionGuard.safeExecute {
            if (googleMap != null) {
                googleMap!!.isMyLocationEnabled = true
            }
        }
        startLocationProvider()
    }

    /**
     * Reports the decline, lets LocationPermissionHelper record it, and turns off the my-location
     * layer if the map exists.
     */
    @SuppressLint("MissingPermission")
    private fun onFineLocationDenied() {
        FbAnalytics.logDoDeclineLocationPermission(activity)

        LocationPermissionHelper.onLocationDenied(requireActivity())
        PermissionGuard.safeExecute {
            if (googleMap != null) {
                googleMap!!.isMyLocationEnabled = false
            }
        }
    }

    /**
     * First moves to a fixed wide view, then draws every zone, highlighting the one that matches
     * selectedParkingZone. The proper framing happens in spanRegions, which runs only once the map
     * reports it has loaded.
     */
    @SuppressLint("MissingPermission", "PotentialBehaviorOverride")
    private fun initMap(googleMap: GoogleMap) {
        if (hasLocationPermission()) {
            googleMap.isMyLocationEnabled = true
        }
        googleMap.uiSettings.isMyLocationButtonEnabled = showMyLocationButton
        // A wide placeholder view, shown until spanRegions replaces it.
        googleMap.moveCamera(createNorwayCameraUpdate())
        googleMap.setOnMarkerClickListener(createMarkerClickListener())
        googleMap.setOnMapClickListener(this)
        googleMap.uiSettings.setZoomControlsEnabled(false)
        // Cleared so that a second initMap does not keep entries pointing at polygons from the
        // earlier drawing.
        polyContainers.clear()
        if (selectedParkingZone != null) {
            addZonePolygon(selectedParkingZone!!, googleMap)
        }
        if (allParkingZones == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("initMap was executed with allParkingZones == null"))
        }
        if (allParkingZones != null) {
            for (parkingZone in allParkingZones!!) {
                addZonePolygon(parkingZone, googleMap)
            }
        }
        // spanRegions is deferred until the map has finished loading.
        googleMap.setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback { this.spanRegions() })
    }

    /**
     * Centred on the fixed NORWAY coordinates at zoom 4.
     */
    private fun createNorwayCameraUpdate(): CameraUpdate {
        return CameraUpdateFactory.newLatLngZoom(
            LatLng(
                NORWAY_LATITUDE,
                NORWAY_LONGITUDE
            ), 4f
        )
    }

    /**
     * A marker tap is handled as a map tap at the marker's position. Returning false keeps the
     * map's default marker behaviour as well.
     */
    private fun createMarkerClickListener(): GoogleMap.OnMarkerClickListener {
        return GoogleMap.OnMarkerClickListener { marker: Marker ->
            onMapClick(marker.position)
            false
        }
    }

    /**
     * Taps outside every zone do nothing. A tap on a zone sets the static didSelectManually flag,
     * and from then on determineZonesNearby and the viewport methods stop overriding the user's
     * choice.
     */
    override fun onMapClick(latLng: LatLng) {
        val tappedZone = getZoneForPosition(latLng)
        if (tappedZone != null) {
            StartParkingActivity.didSelectManually = true
            setSelectedParkingZone(tappedZone)
        }
    }

    /**
     * Returns true if any region outline contains the point. Holes are not checked here, and
     * regions without an outline or coordinates are skipped. A zone without regions always returns
     * false. PolyUtil is called with geodesic set to false.
     */
    private fun positionIsInZone(latLng: LatLng, parkingZone: ParkingZone): Boolean {
        if (parkingZone.hasRegions()) {
            val regionCount = parkingZone.regions!!.size
            for (i in 0 until regionCount) {
                if (parkingZone.regions!![i].outline == null || parkingZone.regions!![i].outline!!.coordinates == null
                ) {
                    continue
                }
                val latLngList = coordinatesToLatLng(parkingZone.regions!![i].outline!!.coordinates)
                if (PolyUtil.containsLocation(latLng, latLngList, false)) {
                    return true
                }
            }
        }
        return false
    }

    private fun coordinatesToLatLng(list: List<SerializableLatLng>): List<LatLng> {
        return list.map { it.toLatLng() }
    }

    /**
     * One containing zone is returned directly. Several are passed to the nesting check, and none
     * gives null.
     */
    private fun getZoneForPosition(latLng: LatLng): ParkingZone? {
        if (allParkingZones == null) return null
        val zonesList: MutableList<ParkingZone> = ArrayList()
        var candidate: ParkingZone? = null
        for (parkingZone in allParkingZones!!) {
            if (positionIsInZone(latLng, parkingZone)) {
                candidate = parkingZone
                zonesList.add(parkingZone)
            }
        }
        if (zonesList.size == 1) {
            return candidate
        } else if (zonesList.size > 1) {
            return findWhichZoneIsCompletelyInsideAnother(zonesList)
        }
        return null
    }

    /**
     * Returns the first zone whose outline vertices all lie inside another zone in the list. For
     * example, if a tap hits a small zone A that lies entirely within a large zone B, every vertex
     * of A is inside B, so A is returned. If no zone nests inside another, the result is null and
     * the tap selects nothing. A zone whose regions all lack outlines keeps the flag true and is
     * returned.
     */
    private fun findWhichZoneIsCompletelyInsideAnother(allZonesContainingTheCurrentPosition: List<ParkingZone>): ParkingZone? {
        for (currentZone in allZonesContainingTheCurrentPosition) {
            var allLatLngCoordinatesOfTheCurrentZoneAreInsideAnotherZone = true
            for (otherZone in allZonesContainingTheCurrentPosition) {
                if (otherZone == currentZone) {
                    continue
                }
                // Checks every outline of the current zone against the same otherZone. The first
                // vertex outside it ends the region loop.
                for (i in currentZone.regions!!.indices) {

                    if (currentZone.regions!![i].outline == null || currentZone.regions!![i].outline!!.coordinates == null
                    ) {
                        continue
                    }
                    val currentZoneLatLngToCheck = coordinatesToLatLng(currentZone.regions!![i].outline!!.coordinates)
                    for (latLng in currentZoneLatLngToCheck) {
                        val positionIsInZone = positionIsInZone(latLng, otherZone)
                        if (!positionIsInZone) {
                            allLatLngCoordinatesOfTheCurrentZoneAreInsideAnotherZone = false
                        }
                        if (!allLatLngCoordinatesOfTheCurrentZoneAreInsideAnotherZone) {
                            break
                        }
                    }
                    if (!allLatLngCoordinatesOfTheCurrentZoneAreInsideAnotherZone) {
                        break
                    }
                }

                // Once a point is found outside another zone, the current zone is never returned
                if (allLatLngCoordinatesOfTheCurrentZoneAreInsideAnotherZone) {
                    return currentZone
                }
            }
        }
        return null
    }

    /**
     * All polygons are restyled, so the previous zone loses its highlight. The choice goes to the
     * ZoneSelectedCallback (the start screen) and to ParkingZoneDetailsActivity when that is the host.
     */
    fun setSelectedParkingZone(parkingZone: ParkingZone) {
        selectedParkingZone = parkingZone
        zoneSelectedCallback?.onZoneSelected(parkingZone)
        for (polyContainer in polyContainers) {
            adjustPolygonStroke(polyContainer.polygon, polyContainer.zoneId == parkingZone.zoneId)
        }
        val parkingZoneDetailsActivity = activity
        if (parkingZoneDetailsActivity is ParkingZoneDetailsActivity) {
            parkingZoneDetailsActivity.setSelectedParkingZone(parkingZone)
        }
    }

    /**
     * Uses the same three selected and unselected values as createPolygon, so a restyled polygon
     * looks the same as a freshly drawn one.
     */
    private fun adjustPolygonStroke(polygon: Polygon, isSelected: Boolean) {
        polygon.strokeWidth = if (isSelected) polygonStrokeWidthSelected else polygonStrokeWidth
        polygon.fillColor = if (isSelected) polygonFillColorSelected else polygonFillColor
        polygon.strokeColor = if (isSelected) polygonStrokeColorSelected else polygonStrokeColor
    }

    /**
     * Draws one polygon per region that has an outline. Each is recorded with the zone id for
     * later restyling. A zone with null regions draws nothing.
     */
    private fun addZonePolygon(parkingZone: ParkingZone, googleMap: GoogleMap) {
        if (parkingZone.regions == null) return
        for (parkingZoneRegion in parkingZone.regions!!) {
            if (parkingZoneRegion.outline == null) {
                continue
            }
            polyContainers.add(
                PolyContainer(
                    parkingZone.zoneId, googleMap.addPolygon(
                        createPolygon(parkingZoneRegion, isSelectedZone(parkingZone))
                    )
                )
            )
        }
    }

    /**
     * Compares zone ids, not object identity, so a separately loaded copy of the selected zone
     * still matches.
     */
    private fun isSelectedZone(parkingZone: ParkingZone): Boolean {
        return if (selectedParkingZone == null) {
            false
        } else selectedParkingZone!!.zoneId == parkingZone.zoneId
    }

    /**
     * The outline!! relies on the caller having already skipped regions without an outline, as
     * addZonePolygon does.
     */
    private fun createPolygon(parkingZoneRegion: ParkingZoneRegion, shouldBeHighlighted: Boolean): PolygonOptions {
        val polygonOptions = PolygonOptions()
        val outlineCoordinates = parkingZoneRegion.outline!!.coordinates
        polygonOptions.addAll(coordinatesToLatLng(outlineCoordinates))
        polygonOptions.fillColor(if (shouldBeHighlighted) polygonFillColorSelected else polygonFillColor)
        polygonOptions.strokeColor(if (shouldBeHighlighted) polygonStrokeColorSelected else polygonStrokeColor)
        polygonOptions.strokeWidth(if (shouldBeHighlighted) polygonStrokeWidthSelected else polygonStrokeWidth)
        addHoles(parkingZoneRegion, polygonOptions)
        return polygonOptions
    }

    /**
     * Regions without holes return early. Each hole is cut out of the filled area.
     */
    private fun addHoles(parkingZoneRegion: ParkingZoneRegion, polygonOptions: PolygonOptions) {
        val holes = parkingZoneRegion.holes ?: return
        for (hole in holes) {
            val coordinates = hole.coordinates
            polygonOptions.addHole(coordinatesToLatLng(coordinates))
        }
    }

    /**
     * Move the camera, placing all regions inside of the viewport.
     */
    private fun spanRegions() {
        if (showAllZones) {
            updateCamera(animate = false, includeUserLocation = false)
            return
        }

        // Re-apply the selected parking zone
        if (selectedParkingZone != null) {
            // Reapplying restyles the polygons and calls onZoneSelected again for the same zone.
            setSelectedParkingZone(selectedParkingZone!!)
            updateCamera(animate = false, includeUserLocation = false)
            return
        }

        // Move to user location
        if (hasLocationPermission() && userLocation != null) {
            determineZonesNearby()
            return
        }
        updateCamera(animate = false, includeUserLocation = false)
    }

    /**
     * Calculate the nearest parking zone(s) to current location
     *
     * 1. Searches through all the zones to find regions close by to the user's current location
     * 2. Moves the map to the user's location
     */
    private fun determineZonesNearby() {
        if (!shouldDetermineNearbyZones || StartParkingActivity.didSelectManually) {
            return
        }

        // Always clear zone list, and calculate from current user location
        nearestZonesIds.clear()
        val zones = NearestZoneHelper.getZonesNearby(userLocation, allParkingZones)
        if (ListUtils.isNullOrEmpty(zones)) {
            zoneSelectedCallback?.onNoZonesFound()
        } else if (zones != cachedNearestZones) {
            if (zones.size > 1) {
                zoneSelectedCallback?.onMultipleNearestZonesFound()
            } else {
                setSelectedParkingZone(zones[0])
                zoneSelectedCallback?.onNearestZoneFound(zones[0])
            }
        }
        userLocation?.let {
            updateCameraUpdateForUserLocation(DEFAULT_ZOOM, it.toLatLng())
        }
        // Updated even when zones is empty, so the next non-empty result counts as a change.
        cachedNearestZones = zones
        for (parkingZone in zones) {
            nearestZonesIds[parkingZone.zoneId] = parkingZone.zoneId
        }
    }

    /**
     * Takes the points from the selected zone, or from the focus zones when nothing is selected.
     * The bounds that include the user's location reuse the same builder with the user's point
     * added. If no zone points were added, that second build succeeds on the user's point alone,
     * while currentMapBounds keeps its previous value.
     */
    private fun updateCurrentLatLngBounds() {
        val builder = LatLngBounds.builder()
        if (selectedParkingZone != null) {
            addRegions(builder, selectedParkingZone!!)
        } else {
            val parkingZones = zonesThatCameraShouldFocus()
            if (parkingZones != null) {
                for (parkingZone in parkingZones) {
                    addRegions(builder, parkingZone)
                }
            }
        }
        try {
            currentMapBounds = builder.build()
        } catch (e: IllegalStateException) {
            // build may throw IllegalStateException if there are no points
        }
        userLocation?.let {
            builder.include(it.toLatLng())
            currentMapBoundsWithMyLocation = builder.build()
        }
    }

    /**
     * Show a zone matching the place of interest or all zones if no place of interest
     */
    private fun zonesThatCameraShouldFocus(): List<ParkingZone>? {
        if ((!hasLocationPermission() || locationFailed) && placesStore.getSavedParkingZonePlace() != null) {
            val parkingZones: MutableList<ParkingZone> = ArrayList()
            val placeOfInterest = placesStore.getSavedParkingZonePlace()
            if (allParkingZones != null) {
                for (parkingZone in allParkingZones!!) {
                    if (parkingZone.place == placeOfInterest) {
                        parkingZones.add(parkingZone)
                    }
                }
            }
            return parkingZones
        }
        return allParkingZones
    }

    /**
     * Same conversion as the toLatLng extension used elsewhere. createCameraUpdate calls this one.
     */
    private fun toLatLng(location: Location): LatLng {
        return LatLng(location.latitude, location.longitude)
    }

    /**
     * Includes only outline vertices. Holes lie inside the outline, so they would not widen the
     * bounds.
     */
    private fun addRegions(builder: LatLngBounds.Builder, parkingZone: ParkingZone) {
        val regions = parkingZone.regions
        if (regions != null) {
            for (parkingZoneRegion in regions) {
                val parkingZoneRegionPolygon = parkingZoneRegion.outline
                if (parkingZoneRegionPolygon != null) {
                    val latLngList: List<LatLng> = coordinatesToLatLng(parkingZoneRegionPolygon.coordinates)
                    for (latLng in latLngList) {
                        builder.include(latLng)
                    }
                }
            }
        }
    }

    /**
     * Updates the zoom and focal point of the map to show all the
     * regions.
     */
    fun updateCamera(animate: Boolean, includeUserLocation: Boolean) {
        if (googleMap == null) return
        if (animate) {
            googleMap!!.animateCamera(createCameraUpdate(includeUserLocation), ANIMATION_DURATION, null)
        } else {
            googleMap!!.moveCamera(createCameraUpdate(includeUserLocation))
        }
    }

    /**
     * Creates the camera update based on the location or the current location depending on the includeUserLocation flag
     *
     * @return Returns the camera update
     */
    private fun createCameraUpdate(includeUserLocation: Boolean): CameraUpdate {
        updateCurrentLatLngBounds()
        var boundsToUse = currentMapBounds

        // If map has location, take this into account.
        if (currentMapBounds != null && includeUserLocation && currentMapBoundsWithMyLocation != null) {
            boundsToUse = currentMapBoundsWithMyLocation
        }
        // isAdded is required because requireView and resources need an attached fragment.
        if (boundsToUse != null && isAdded) {
            return CameraUpdateFactory.newLatLngBounds(
                boundsToUse,
                if (view != null) requireView().width else 0,
                if (view != null) (requireView().height * availableHeightFactor).toInt() else 0,
                DisplayUtils.dpToPixels(resources, MAP_PADDING_DP)
            )
        }
        if (includeUserLocation && userLocation != null) {
            return CameraUpdateFactory.newLatLngZoom(
                toLatLng(userLocation!!),
                DEFAULT_ZOOM
            )
        }
        return createNorwayCameraUpdate()
    }

    /**
     * Animates to the point at the given zoom. Does nothing before the map is ready.
     */
    private fun updateCameraUpdateForUserLocation(zoomLevel: Float, latLng: LatLng) {
        val builder = LatLngBounds.builder()
        builder.include(latLng)
        // Map is not initiated
        val map = googleMap ?: return
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
    }

    /**
     * The factor is stored first, so the following and later bounds fits use the reduced height.
     * While following the user, the camera goes to zoom 13 and always animates, whatever animate
     * says.
     */
    fun onMapViewPortMinimized(availableHeightFactor: Float, animate: Boolean) {

        // Map is not initiated
        if (googleMap == null) return
        this.availableHeightFactor = availableHeightFactor
        googleMap!!.uiSettings.setAllGesturesEnabled(isMapDraggable)
        if (showAllZones) {
            updateCamera(animate, false)
        } else if (hasLocationPermission() && userLocation != null && shouldDetermineNearbyZones && !StartParkingActivity.didSelectManually) {
            updateCameraUpdateForUserLocation(13f, userLocation!!.toLatLng())
        } else {
            updateCamera(animate, false)
        }
    }

    /**
     * Same decision as onMapViewPortMinimized, but every branch animates and the user's position
     * is shown at DEFAULT_ZOOM.
     */
    fun onMapViewPortMaximized(availableHeightFactor: Float) {
        // Map is not initiated
        if (googleMap == null) return
        this.availableHeightFactor = availableHeightFactor
        googleMap!!.uiSettings.setAllGesturesEnabled(isMapDraggable)
        if (showAllZones) {
            updateCamera(true, false)
        } else if (hasLocationPermission() && userLocation != null && shouldDetermineNearbyZones && !StartParkingActivity.didSelectManually) {
            updateCameraUpdateForUserLocation(DEFAULT_ZOOM, userLocation!!.toLatLng())
        } else {
            updateCamera(true, false)
        }
    }

    /**
     * Reports only ACTION_DOWN and ACTION_UP, not moves, then passes the event on through normal
     * dispatching so the map still gets its gestures.
     */
    inner class TouchableWrapper(context: Context?) : FrameLayout(context!!) {
        override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
            if (touchListener != null) {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> touchListener!!.onTouch()
                }
            }
            return super.dispatchTouchEvent(motionEvent)
        }
    }

    interface OnTouchListener {
        fun onTouch()
    }

    /**
     * Stays null until setListener is called. TouchableWrapper checks it before each call.
     */
    private var touchListener: OnTouchListener? = null

    /**
     * Listener notified when the map is touched or released
     */
    fun setListener(onTouchListener: OnTouchListener) {
        touchListener = onTouchListener
    }

    companion object {
        /**
         * Static, so every instance shares it. determineZonesNearby empties and refills it, with
         * zoneId used as both key and value.
         */
        @JvmField
        var nearestZonesIds: HashMap<String, String> = HashMap() // Ids of the zones nearest to the user's location
        /**
         * Argument key written by getInstance and read by setShowAllFlag.
         */
        private const val KEY_SHOW_ALL = "KEY_SHOW_ALL"
        private const val MAP_PADDING_DP = 20
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 2
        const val DEFAULT_ZOOM = 16f
        const val NORWAY_LATITUDE = 66.390361
        const val NORWAY_LONGITUDE = 14.407196
        private const val ANIMATION_DURATION = 350

        @JvmStatic
        fun getInstance(parkingZone: ParkingZone?, showAll: Boolean): ParkingZoneMapFragment {
            val bundle = ParkingZoneBundleManager.createBundle(parkingZone)
            bundle.putBoolean(KEY_SHOW_ALL, showAll)
            val parkingZoneMapFragment = ParkingZoneMapFragment()
            parkingZoneMapFragment.arguments = bundle
            return parkingZoneMapFragment
        }
    }
}

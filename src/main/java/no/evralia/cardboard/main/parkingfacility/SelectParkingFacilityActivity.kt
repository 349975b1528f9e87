/*
 * Shows a list of parking facilities for the user to pick, then opens either a map screen or a
 * details screen for the chosen one and finishes itself. The list comes from
 * ParkingFacilityFacade: onCreate shows the facade's cached facilities and cached location right
 * away. Each onResume, and each permission result, starts a coroutine that fetches on
 * Dispatchers.IO and hands the result to the adapter on the main thread. currentLocation is shared
 * by the fetch, the adapter and the location callbacks, and fetchParkingFacilitiesJob lets a new
 * fetch cancel the previous one. Location updates start a forced refresh only when no fetch is
 * active and at least a minute has passed since the last successful fetch.
 */
package no.evralia.cardboard.main.parkingfacility

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.databinding.ContentSelectParkingFacilityBinding
import no.evralia.cardboard.firebaseanalytics.AnalyticsTimestampStore
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.login.services.client.FacilitiesService
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.home.config.NoContentConfig
import no.evralia.cardboard.main.parkingfacility.comm.ParkingFacilityFacade
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityListListener
import no.evralia.cardboard.main.parkingfacility.store.UpdateFrequencyStore
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityListAdapter
import no.evralia.cardboard.utils.FacilityStringFacade
import no.evralia.cardboard.utils.SwipeRefreshColorScheme
import no.evralia.cardboard.utils.ZoneStringFacade
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.location.LocationPermissionHelper
import no.evralia.cardboard.utils.location.LocationProviderWithStaticLocation
import no.evralia.cardboard.utils.location.LocationReceiverAdmin
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

/**
 * Key in UpdateFrequencyStore for the last successful fetch time, read by isTimeToUpdate and
 * written by saveUpdateTimestamp.
 */
private const val KEY_TIME_SINCE_LAST_FACILITY_UPDATE = "KEY_TIME_SINCE_LAST_FACILITY_UPDATE"
/**
 * Matched in onRequestPermissionsResult to recognise the location permission request made by
 * requestLocationPermission.
 */
private const val LOCATION_REQUEST_CODE = 1

class SelectParkingFacilityActivity : AppCompatActivity(), ParkingFacilityListListener, LocationReceiverAdmin, CoroutineScope {

    private var alertDialog: AlertDialog? = null
    private lateinit var binding: ContentSelectParkingFacilityBinding

    /**
     * Parent job used as the whole coroutineContext, so every launch in this activity is a child
     * of it.
     */
    private val job = Job()

    private val facilityListAdapter by lazy { ParkingFacilityListAdapter(this) }
    private val facilityFacade: ParkingFacilityFacade by lazy { ParkingFacilityFacade(facilitiesService, RequestExecutorFactory.create(this)) }
    /**
     * Null when ClientServicesStore has no facilities service; the toolbar title, search bar and
     * forced refresh in onResume all check for this.
     */
    private val facilitiesService: FacilitiesService? by lazy { ClientServicesStore(this).facilitiesService }
    private val locationProvider: LocationProviderWithStaticLocation by lazy { LocationProviderWithStaticLocation(this) }
    private val timestampStore: AnalyticsTimestampStore by lazy { AnalyticsTimestampStore(this) }
    private val errorHandler: ErrorHandler by lazy { ErrorHandler(this) }
    /**
     * Holds the most recent list handed to onParkingFacilitiesReceived, replaced in full each time
     * rather than merged.
     */
    private val fetchedFacilities: MutableList<ParkingFacility> by lazy { ArrayList<ParkingFacility>() }
    private val recyclerEmptyViewMutualExclusive: MutuallyExclusiveVisibility by lazy { MutuallyExclusiveVisibility() }
    private val mapButton by lazy { ParkoFloatingActionButton(this) }

    private var searchDisposable: Disposable? = null
    private var fetchParkingFacilitiesJob: Job? = null
    private var currentLocation: Location? = null

    /**
     * Holds only the Job and no dispatcher, so launch starts on Dispatchers.Default;
     * fetchParkingFacilities therefore switches context explicitly for both the network call and
     * the UI update.
     */
    override val coroutineContext: CoroutineContext
        get() = job

    /**
     * True when no timestamp is stored (0) or the last fetch is at least 60,000 ms old. For
     * example, a stored 1,000,000 with the clock at 1,030,000 gives a delta of 30,000 and false,
     * while at 1,060,000 it gives true.
     */
    private val isTimeToUpdate: Boolean
        get() {
            val lastUpdateTime = UpdateFrequencyStore(this).getLastUpdateTimestamp(KEY_TIME_SINCE_LAST_FACILITY_UPDATE)
            val delta = System.currentTimeMillis() - lastUpdateTime

            // never updated, or at least a minute since the last update
            return lastUpdateTime == 0L || delta >= 60000L
        }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ContentSelectParkingFacilityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configureToolbar()
        addActions()
        configureVisibility()
        configureEmptyView()
        configureRecyclerView()
        configureSwipeToRefresh()
        configureSearchView()
        // Shows cached data before any network call, so the screen is filled, or shows the empty
        // view, while onResume's fetch runs.
        loadCachedFacilitiesIfAvailable()

        // Shows the explanation dialog only when neither location permission is granted and the
        // helper says the user may still be asked.
        if (!LocationPermissionHelper.hasFineOrCoarseLocationPermission(this) && LocationPermissionHelper.shouldAskUserToGrantPermission(this)) {
            checkLocationPermission()
        }

        onCreateAnalyticsOperations()
    }

    private fun addActions() {
        val backButton = ParkoFloatingActionButton(this).apply {
            setText(getString(R.string.back))
            setClickListener { onBackPressed() }
            setImageDrawable(ContextCompat.getDrawable(this@SelectParkingFacilityActivity, R.drawable.ic_btn_back))
        }
        // Starts hidden; updateEmptyListLayoutVisibility shows it once a list with location data
        // arrives.
        mapButton.apply {
            setText(getString(R.string.parking_zone_map_button_text))
            setImageDrawable(ContextCompat.getDrawable(this@SelectParkingFacilityActivity, R.drawable.ic_btn_map))
            setClickListener { onMapPressed() }
            visibility = View.GONE
        }
        binding.actionContentContainer.addOrUpdateFloatingAction(backButton)
        binding.actionContentContainer.addOrUpdateFloatingAction(mapButton)
    }

    /**
     * Finishes after launching, so going back from the map does not return to this list.
     */
    private fun onMapPressed() {
        startActivity(ParkingFacilityMapActivity.createLaunchIntent(this))
        FbAnalytics.logDoSelectFacilitiesMapView(this)
        finish()
    }

    private fun configureToolbar() {
        binding.toolbar.visibility = View.VISIBLE
        // Uses the service's name as the title, falling back to a generic title built from the
        // singular facility word when there is no service.
        binding.toolbar.setToolbarTitle(facilitiesService?.name
                ?: getString(R.string.facilities_select_title, FacilityStringFacade.getSingularLower(this)))
    }

    private fun checkLocationPermission() {
        // Repeats the onCreate check so the dialog is never shown when permission already exists
        // or asking is suppressed.
        if (!LocationPermissionHelper.hasFineOrCoarseLocationPermission(this) && LocationPermissionHelper.shouldAskUserToGrantPermission(this)) {
            // The first callback handles refusal and the second handles consent; each closes the
            // dialog before acting.
            alertDialog = DialogFactory.createLocationPermissionDialog(
                    this,
                    { _ ->
                        alertDialog?.dismiss()
                        onLocationDenied()
                    },
                    { _ ->
                        alertDialog?.dismiss()
                        requestLocationPermission()
                    }
            )
            alertDialog?.show()
        }
    }

    private fun onLocationDenied() {
        LocationPermissionHelper.onLocationDenied(this)
        FbAnalytics.logDoDeclineLocationPermission(this)
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST_CODE)
    }

    /**
     * Registers the empty view and the list with the same helper, so showing one of them through
     * setVisibleView hides the other.
     */
    private fun configureVisibility() {
        recyclerEmptyViewMutualExclusive.addView(binding.emptyView)
        recyclerEmptyViewMutualExclusive.addView(binding.selectZoneRecyclerview)
    }

    private fun configureEmptyView() {
        val title = getString(R.string.zones_empty_title, FacilityStringFacade.getPlural(this))
        val message = getString(R.string.parking_facilities_empty_card_content, ZoneStringFacade.getPlural(this))
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_illu_empty_parking_facility_list)
        val noZonesConfig = NoContentConfig(title, message, drawable)
        binding.emptyView.populateContent(noZonesConfig)
    }

    private fun configureRecyclerView() {
        val recyclerViewLayoutManager = LinearLayoutManager(this)
        binding.selectZoneRecyclerview.layoutManager = recyclerViewLayoutManager
        binding.selectZoneRecyclerview.adapter = facilityListAdapter
    }

    private fun configureSwipeToRefresh() {
        binding.selectZoneSwipeRefresh.setColorSchemeResources(*SwipeRefreshColorScheme.create())
        binding.selectZoneSwipeRefresh.setOnRefreshListener {
            // Clears the search text without submitting it so the refreshed list is shown
            // unfiltered, then fetches bypassing the cache.
            binding.searchBar.setQuery("", false)
            binding.searchBar.clearFocus()
            fetchParkingFacilities(true)
        }
    }

    private fun configureSearchView() {
        val filterFeatureEnabled = facilitiesService?.filterFacilitiesFeature == true

        // Without the filter feature the search bar is hidden and no subscription is made, so
        // searchDisposable stays null.
        if (filterFeatureEnabled) {
            // skip the initial event emitted on subscription
            searchDisposable = binding.searchBar.queryTextChanges()
                    .skip(1L)
                    .map { query -> facilityListAdapter.onQueryChanged(query) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        } else {
            binding.searchBar.visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_REQUEST_CODE -> {
                // Only the first result, fine location, decides the outcome; an empty result array
                // counts as a refusal.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGiven()
                } else {
                    onLocationDenied()
                }
            }
        }

        // Runs for every request code and whatever the outcome, and uses the cache, so the list is
        // refreshed after the dialog closes.
        fetchParkingFacilities(false)
    }

    private fun onLocationPermissionGiven() {
        FbAnalytics.logDoAcceptLocationPermission(this)
        locationProvider.setLocationReceiverAdmin(this)
        locationProvider.start(this)
    }

    private fun onCreateAnalyticsOperations() {
        timestampStore.setSessionStartedNow()
        FbAnalytics.logShowFacilities(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun populateFacilitiesList(parkingFacilities: List<ParkingFacility>) {
        facilityListAdapter.setLocation(currentLocation)
        facilityListAdapter.setParkingFacilities(parkingFacilities)
        updateEmptyListLayoutVisibility(parkingFacilities)
        facilityListAdapter.notifyDataSetChanged()
    }

    /**
     * Called with the filtered results, so the empty view and map button follow what the search
     * leaves visible, not the full fetched list.
     */
    override fun onQueryResult(facilities: List<ParkingFacility>) {
        updateEmptyListLayoutVisibility(facilities)
    }

    private fun updateEmptyListLayoutVisibility(facilities: List<ParkingFacility>) {
        val hasNoFacilities = facilities.isEmpty()
        val visibleView = if (hasNoFacilities) binding.emptyView else binding.selectZoneRecyclerview
        recyclerEmptyViewMutualExclusive.setVisibleView(visibleView)

        // The map button appears only when the list is non-empty and at least one facility has
        // location data; for example, three facilities without location data keep it hidden.
        if (facilities.isNotEmpty()) {
            val hasLocationData = facilities.any { facility -> facility.hasLocationData() }
            mapButton.visibility = if (hasLocationData) View.VISIBLE else View.GONE
        } else {
            mapButton.visibility = View.GONE
        }
    }

    private fun fetchParkingFacilities(ignoreCache: Boolean) {
        // Cancelling first ensures at most one fetch is running; the hide this posts is queued
        // before the show below, so the spinner ends up visible.
        cancelParkingFacilitiesTask()

        showProgress()
        fetchParkingFacilitiesJob = launch {
            // The error is captured in a local variable so the Main block can choose between
            // showing results and handling the error.
            var backgroundError: Exception? = null
            val parkingFacilities = ArrayList<ParkingFacility>()
            withContext(Dispatchers.IO) {
                try {
                    val facilities = facilityFacade.fetchFacilities(currentLocation, ignoreCache)
                    parkingFacilities.addAll(facilities)
                } catch (e: Exception) {
                    // RequestExecutorException is not sent to Crashlytics but, like every other
                    // exception, is still passed to the error handler.
                    if (e !is RequestExecutorException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    backgroundError = e
                }
            }
            withContext(Dispatchers.Main) {
                if (backgroundError == null) {
                    onParkingFacilitiesReceived(parkingFacilities)
                    // The timestamp is only saved after a successful fetch, so a failure leaves
                    // isTimeToUpdate true and the next location update tries again.
                    saveUpdateTimestamp()
                } else {
                    errorHandler.handleError(backgroundError)
                }
                hideProgress()
            }
        }
    }

    private fun showProgress() {
        // Posting to the view queues the change on the UI thread, in order with hideProgress, so a
        // hide and then a show end with the spinner running.
        binding.selectZoneSwipeRefresh.post { binding.selectZoneSwipeRefresh.isRefreshing = true }
    }

    private fun hideProgress() {
        binding.selectZoneSwipeRefresh.post { binding.selectZoneSwipeRefresh.isRefreshing = false }
    }

    override fun onResume() {
        super.onResume()
        if (LocationPermissionHelper.hasFineOrCoarseLocationPermission(this)) {
            locationProvider.setLocationReceiverAdmin(this)
            locationProvider.start(this)
        }

        // Uses the provider's last known location when resuming, so the fetch below sends a
        // position even before onLocationChanged fires.
        currentLocation = LocationProviderWithStaticLocation.getLastKnowLocationFromProvider(baseContext)
        // Forces a network fetch when a service exists and the data is stale or the adapter is
        // empty; otherwise the facade may answer from its cache.
        if (hasFacilitiesService() && (isTimeToUpdate || facilityListAdapter.facilityListEmpty())) {
            fetchParkingFacilities(true)
        } else {
            fetchParkingFacilities(false)
        }
    }

    private fun hasFacilitiesService(): Boolean = facilitiesService != null

    override fun onPause() {
        super.onPause()
        if (LocationPermissionHelper.hasFineOrCoarseLocationPermission(this)) {
            locationProvider.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        searchDisposable?.dispose()
        cancelParkingFacilitiesTask()
        onDestroyAnalyticsOperations()
    }

    /**
     * Hides the spinner here because a cancelled coroutine never reaches the hideProgress call in
     * its Main block.
     */
    private fun cancelParkingFacilitiesTask() {
        fetchParkingFacilitiesJob?.cancel()
        hideProgress()
    }

    private fun onDestroyAnalyticsOperations() {
        // Reports the session length in whole seconds; integer division truncates, so 125,400 ms
        // is logged as 125.
        val totalSessionTime = Date().time - timestampStore.sessionStartedTimestamp
        FbAnalytics.logParkingFacilitySessionDuration(this, (totalSessionTime / 1000).toInt())
        timestampStore.clear()
    }

    private fun loadCachedFacilitiesIfAvailable() {
        // The cached list is shown even when it is empty, which brings up the empty view until a
        // fetch returns.
        val cache = facilityFacade.cachedFacilities
        currentLocation = facilityFacade.cachedLocation
        onParkingFacilitiesReceived(cache)
    }

    override fun onLocationChanged(location: Location) {
        currentLocation = location
        // Skipping while a fetch is active stops frequent location updates from cancelling and
        // restarting it; the one-minute rule limits forced refreshes.
        if (facilitiesTaskIsNotRunning() && isTimeToUpdate) {
            fetchParkingFacilities(true)
        }
    }

    override fun onLocationFailed() {
        //nothing to do
    }

    override fun onLocationServicesDisabled() {
        //nothing to do
    }

    override fun onLocationServicesUnavailable() {
        //nothing to do
    }

    /**
     * True when no fetch was ever started or the last one has finished or been cancelled.
     */
    private fun facilitiesTaskIsNotRunning(): Boolean {
        val job = fetchParkingFacilitiesJob
        return !(job != null && job.isActive)
    }

    override fun onParkingFacilityWithLocationClicked(facility: ParkingFacility) {
        val intent = ParkingFacilityMapActivity.createLaunchIntent(this, facility)
        startActivityWithIntent(intent, facility.name)
    }

    override fun onParkingFacilityWithoutLocationClicked(facility: ParkingFacility) {
        val intent = ParkingFacilityNoLocationDetailsActivity.createLaunchIntent(this, facility)
        startActivityWithIntent(intent, facility.name)
    }

    /**
     * Logs the chosen facility's name and finishes, so this list is not left underneath the opened
     * screen.
     */
    private fun startActivityWithIntent(intent: Intent, facilityName: String) {
        startActivity(intent)
        FbAnalytics.logDoParkingFacilityListClick(this, facilityName)
        finish()
    }

    /**
     * All results reach the adapter through this method, so fetchedFacilities always matches the
     * list most recently shown.
     */
    private fun onParkingFacilitiesReceived(parkingFacilities: List<ParkingFacility>) {
        fetchedFacilities.clear()
        fetchedFacilities.addAll(parkingFacilities)
        populateFacilitiesList(parkingFacilities)
    }

    private fun saveUpdateTimestamp() {
        val updateFrequencyStore = UpdateFrequencyStore(this)
        updateFrequencyStore.setUpdateTime(KEY_TIME_SINCE_LAST_FACILITY_UPDATE, System.currentTimeMillis())
    }

    companion object {
        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, SelectParkingFacilityActivity::class.java)
        }
    }
}

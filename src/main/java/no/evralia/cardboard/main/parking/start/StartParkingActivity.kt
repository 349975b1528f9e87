/*
 * Collects a zone, a vehicle and a duration, shows the estimated price and starts a parking. Zones
 * come from the facade's cache or one download. After that the places dropdown is filled and, on a
 * fresh start only, the map fragment is added; its callbacks set the zone. Each change of zone,
 * vehicle or duration calls updatePrice, which asks for an estimate only when both zone and
 * vehicle are known. startParking checks both and runs the start on the IO dispatcher, then stores
 * the parking, schedules its notifications and returns it to the caller.
 */
package no.evralia.cardboard.main.parking.start

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.tortevio.aquarius_http.exception.RequestExecutorException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.databinding.StartParkingActivityBinding
import no.evralia.cardboard.login.services.client.SettingsService
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.main.parking.zone.ParkingZone
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade
import no.evralia.cardboard.main.parking.zone.details.ParkingZoneMapFragment
import no.evralia.cardboard.main.parking.zone.store.ParkingZonePlacesStore
import no.evralia.cardboard.main.parking.zone.view.ParkingZonePlaceCallbacks
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.main.vehicle.VehicleBundleManager
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.VehiclePicker
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R

/**
 * Start parking: zone (tapped on the map or the nearest one it found, or picked from the list of
 * the place chosen in the places dropdown), vehicle and,
 * unless the client runs parkings until stopped, a duration. Shows the price estimate, starts
 * the parking with the default payment option and returns it with ParkingBundleManager.
 */
class StartParkingActivity : AppCompatActivity(), ParkingZoneMapFragment.ZoneSelectedCallback, ParkingZonePlaceCallbacks {

    private lateinit var binding: StartParkingActivityBinding
    private val parkingFacade by lazy { ParkingFacade(this) }
    private val placesStore by lazy { ParkingZonePlacesStore(this) }
    private val durationPrice by lazy { ParkingDurationPrice(this, parkingFacade) }
    private val zonesFacade by lazy { ParkingZonesFacade(this, ClientServicesStore(this).zonesService) }
    /**
     * Empty until loadZones finishes, and stays empty if the download fails.
     */
    private var zones: List<ParkingZone> = emptyList()
    /**
     * Set from the map or the list; startParking refuses to run while it is null.
     */
    private var selectedZone: ParkingZone? = null
    /** Null: until stopped. */
    private var durationMinutes: Long? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartParkingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The flag lives in the companion object and so outlives this screen, which is why it is
        // reset for each new one.
        didSelectManually = false
        (supportFragmentManager.findFragmentByTag(MAP_TAG) as? ParkingZoneMapFragment)?.setZoneSelectedCallback(this)
        // Restored maps get the callback from the tag lookup above. Fragments attached later, such
        // as the map added by loadZones, get it here.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? ParkingZoneMapFragment)?.setZoneSelectedCallback(this)
        }
        // In fixed-duration mode the first option, 15 minutes, is preselected. Otherwise the
        // duration starts null and reads as until stopped.
        if (parkingFacade.getStartParkingMode() == SettingsService.START_PARKING_DURATION.FIXED_DURATION) {
            durationMinutes = DURATIONS_MINUTES.first()
        }
        binding.startParkingZone.setOnClickListener { chooseZoneFromList() }
        binding.startParkingDuration.setOnClickListener { chooseDuration() }
        binding.startParkingVehicle.setOnClickListener {
            // The chosen vehicle comes back in onActivityResult.
            @Suppress("DEPRECATION")
            startActivityForResult(VehiclePicker.createLaunchIntent(this), REQUEST_CODE_VEHICLE)
        }
        addActions()
        showDuration()
        // Only a fresh start adds the map; after recreation the fragment manager restores it.
        loadZones(savedInstanceState == null)
    }

    private fun addActions() {
        binding.startParkingActionContainer.addOrUpdateFloatingAction(ParkoFloatingActionButton(this).apply {
            setImageDrawable(ContextCompat.getDrawable(this@StartParkingActivity, R.drawable.ic_btn_close))
            setText(getString(R.string.close))
            setClickListener { finish() }
        })
        binding.startParkingActionContainer.addRoundedActionButton(ParkoRoundedActionButton(this).apply {
            setText(getString(R.string.start_parking_action_button_text))
            setClickListener { startParking() }
        })
    }

    /** The map draws the stored zones, so it is added once they are downloaded. */
    private fun loadZones(addMap: Boolean) {
        lifecycleScope.launch {
            var fetchError: Throwable? = null
            // A failed download is remembered and yields an empty list, so the screen still opens
            // without zones.
            zones = withContext(Dispatchers.IO) {
                // The cache is an empty list (never null) before the first download.
                zonesFacade.cachedResponse.ifEmpty { runCatching { zonesFacade.fetchZones() }.onFailure { fetchError = it }.getOrNull() ?: emptyList() }
            }
            (fetchError as? Exception)?.let { ErrorHandler(this@StartParkingActivity).handleError(it) }
            // Places come from their own store, so they show even after a failed download.
            showPlaces()
            if (addMap) {
                // commitAllowingStateLoss keeps the commit from throwing if the download ends
                // after the state was saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.startParkingMapContainer, ParkingZoneMapFragment.getInstance(null, true), MAP_TAG)
                    .commitAllowingStateLoss()
            }
        }
    }

    /** The places dropdown narrows the zone list to one place (saved for the next start and the map). */
    private fun showPlaces() {
        val places = placesStore.getParkingZonePlaces().orEmpty()
        // With one place or none there is nothing to narrow, so the dropdown is hidden.
        binding.startParkingPlaces.setVisible(places.size > 1)
        binding.startParkingPlaces.populateContent(placesStore.getSavedParkingZonePlace(), places, this, placesStore.userHasNeverCollapsedDropdown())
    }

    /**
     * The saved place is what chooseZoneFromList filters on the next time it opens.
     */
    override fun onPlaceClicked(place: String) = placesStore.saveParkingZonePlace(place)

    override fun onPlacesDropdownStateChange(collapsed: Boolean) {
        if (collapsed) placesStore.saveUserHasCollapsedDropdown()
    }

    private fun chooseZoneFromList() {
        // Does nothing without zones, or when the client does not allow picking zones from a list.
        if (zones.isEmpty() || !zonesFacade.canSelectZonesFromList()) return
        val place = placesStore.getSavedParkingZonePlace()
        // Keeps the zones of the saved place, or all zones when none is saved. They are ordered
        // nearest first with negative distances last, and ties go by display id or zone id. For
        // example, distances 120, -1 and 40 give 40, 120, then -1.
        val sorted = zones.filter { place == null || it.place == place }.sortedWith(compareBy<ParkingZone> { if (it.distance < 0) Float.MAX_VALUE else it.distance }.thenBy { it.displayId ?: it.zoneId })
        AlertDialog.Builder(this)
            .setTitle(R.string.start_parking_zone_label)
            .setItems(sorted.map { zoneText(it) }.toTypedArray()) { _, which ->
                didSelectManually = true
                // The manual flag set just above stops onMultipleNearestZonesFound from opening
                // the list again.
                setZone(sorted[which])
            }
            .show()
    }

    private fun setZone(zone: ParkingZone) {
        selectedZone = zone
        binding.startParkingZone.text = zoneText(zone)
        // A new zone changes the estimate.
        updatePrice()
    }

    private fun zoneText(zone: ParkingZone) = listOfNotNull(zone.displayId ?: zone.zoneId, zone.name).joinToString(" · ")

    private fun chooseDuration() {
        // In until-stopped mode a null option comes first. The fixed durations are capped by the
        // zone's maximum, so a 120-minute zone offers 15, 30, 60 and 120; no zone means no cap.
        val options: List<Long?> = (if (parkingFacade.getStartParkingMode() == SettingsService.START_PARKING_DURATION.UNTIL_STOPPED) listOf<Long?>(null) else emptyList()) +
            DURATIONS_MINUTES.filter { minutes -> selectedZone?.maxDurationMinutes?.let { minutes <= it } ?: true }
        // Labels count from now, since the parking would start now.
        durationPrice.chooseDuration(R.string.start_parking_duration_label, options, System.currentTimeMillis()) {
            durationMinutes = it
            showDuration()
            updatePrice()
        }
    }

    private fun showDuration() {
        binding.startParkingDuration.text = durationPrice.durationText(durationMinutes, System.currentTimeMillis())
    }

    private fun updatePrice() {
        val zone = selectedZone ?: return
        // The estimate needs both a zone and a vehicle plate; without either, the price text stays
        // as it was.
        val regNumber = binding.startParkingVehicle.vehicle?.regNumber ?: return
        durationPrice.showEstimate(binding.startParkingPrice, zone.zoneId, regNumber, durationMinutes?.toInt())
    }

    private fun startParking() {
        val zone = selectedZone
        val vehicle = binding.startParkingVehicle.vehicle
        if (zone == null) {
            binding.startParkingZone.error = getString(R.string.start_parking_zone_missing)
            binding.startParkingZone.requestFocus()
            return
        }
        // A vehicle whose plate is blank counts as missing.
        if (vehicle == null || vehicle.regNumber.isNullOrBlank()) {
            binding.startParkingVehicle.setVehicleError()
            return
        }
        showProgress()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // getOrElse returns the throwable itself, so the result is either the started
                // Parking or whatever was thrown, and the when below picks by type.
                runCatching {
                    parkingFacade.rxStartParking(this@StartParkingActivity, zone.zoneId, zone.displayId, vehicle.regNumber, durationMinutes, defaultPaymentOption())
                        .blockingFirst()
                }.getOrElse { it }
            }
            progressDialog?.dismiss()
            when (result) {
                is Parking -> finishWithParking(result)
                is Exception -> ErrorHandler(this@StartParkingActivity).handleError(result)
            }
        }
    }

    private fun finishWithParking(parking: Parking) {
        // Stored before returning. Notifications are scheduled with the chosen duration, where
        // null means until stopped.
        parkingFacade.addOrUpdate(parking)
        parkingFacade.launchStartParkingNotifications(parking, durationMinutes)
        setResult(Activity.RESULT_OK, Intent().putExtras(ParkingBundleManager.createBundle(parking)))
        finish()
    }

    private fun defaultPaymentOption(): PaymentOption? {
        val options = PaymentOptionsFacade(this).getCachedPaymentOptions()
        // The option marked default wins. If none is marked, a single cached option is used; with
        // two or more unmarked options, no option is sent.
        return options.firstOrNull { it.defaultPaymentOption?.isDefault == true } ?: options.singleOrNull()
    }

    private fun showProgress() {
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.start_parking_progress))
            setCancelable(false)
            show()
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismissed when the screen stops so the dialog does not outlive it.
        progressDialog?.dismiss()
    }

    @Deprecated("Vehicle picker result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker keeps the earlier vehicle.
        if (requestCode == REQUEST_CODE_VEHICLE && resultCode == Activity.RESULT_OK) {
            binding.startParkingVehicle.updateVehicleView(VehicleBundleManager.extractVehicle(data?.extras))
            updatePrice()
        }
    }

    /** A zone tapped on the map, or the nearest one the map found. */
    override fun onZoneSelected(parkingZone: ParkingZone) = setZone(parkingZone)

    /**
     * Without zones nearby, the zone field stays empty for a choice from the list.
     */
    override fun onNoZonesFound() = Unit

    /** The map has already passed the zone to onZoneSelected. */
    override fun onNearestZoneFound(parkingZone: ParkingZone) = Unit

    /**
     * When the map finds several nearest zones the list opens by itself, unless the user already
     * chose by hand or a zone is set.
     */
    override fun onMultipleNearestZonesFound() {
        if (!didSelectManually && selectedZone == null) chooseZoneFromList()
    }

    companion object {
        private const val MAP_TAG = "ZONE_MAP"
        private const val REQUEST_CODE_VEHICLE = 1
        /**
         * The first entry, 15, is the fixed-mode default; chooseDuration offers the whole list,
         * capped by the zone's maximum.
         */
        private val DURATIONS_MINUTES = listOf(15L, 30L, 60L, 120L, 180L, 240L, 480L)

        /** Set when the user picked the zone by hand, so the nearest-zone logic leaves it alone. */
        @JvmField
        var didSelectManually = false

        /**
         * Static for Java callers; the screen needs no extras.
         */
        @JvmStatic
        fun createLaunchIntent(context: Context): Intent = Intent(context, StartParkingActivity::class.java)
    }
}

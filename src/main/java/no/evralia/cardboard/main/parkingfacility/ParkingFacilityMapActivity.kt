/*
 * Shows a map of parking facilities and hands the map, the bottom sheet and the selected facility
 * to ParkingFacilityViewModel, while acting as that view model's callback target for navigation,
 * permission prompts, analytics and errors. Setup runs in a main-thread coroutine: it inflates the
 * data-binding layout, restores the selected facility from saved state or the launch intent, hands
 * the bottom sheet and map fragment to the view model, then adds the floating buttons. Location
 * permission goes from an explanatory dialog to the system request (code 1), and the result goes
 * back to the view model. A purchase opens the permit page (code 103), and a successful result is
 * passed back to this activity's caller before it finishes.
 */
package no.evralia.cardboard.main.parkingfacility

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.SupportMapFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import no.evralia.cardboard.databinding.ParkingFacilityMapActivityBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityMapActivityCallbacks
import no.evralia.cardboard.permit.PermitPageActivity
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.location.LocationPermissionHelper
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class ParkingFacilityMapActivity : AppCompatActivity(), CoroutineScope, ParkingFacilityMapActivityCallbacks {

    /**
     * Coroutines launched through this scope run on the main dispatcher under this parent job.
     */
    private val parentJob: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * Kept so that onDestroy can cancel setup that has not yet finished.
     */
    private var setupActivityJob: Job? = null
    private val viewModel: ParkingFacilityViewModel by viewModels {
        ParkingFacilityViewModel.Factory(this)
    }
    /**
     * Assigned inside the setup coroutine, so any code that reads binding must run after that
     * coroutine has executed.
     */
    private lateinit var binding: ParkingFacilityMapActivityBinding

    private val errorHandler: ErrorHandler by lazy {
        ErrorHandler(this)
    }

    private var alertDialog: AlertDialog? = null

    companion object {
        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, ParkingFacilityMapActivity::class.java)
        }

        /**
         * The facility is stored under the same key that onSaveInstanceState uses, so a single
         * read path serves both sources, and a null facility comes back as no selection.
         */
        fun createLaunchIntent(context: Context, facility: ParkingFacility?): Intent {
            val intent: Intent = Intent(context, ParkingFacilityMapActivity::class.java)
            intent.putExtra("EXTRA_KEY_SELECTED_FACILITY", facility)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivityJob = launch(Dispatchers.Main) {
            configureViewModelAndBinding(savedInstanceState)
            addBottomActions()
        }
    }

    private fun configureViewModelAndBinding(savedInstanceState: Bundle?) {
        binding = ParkingFacilityMapActivityBinding.inflate(layoutInflater)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        setContentView(binding.root)

        // Saved state takes priority over the intent, so after recreation the latest selection is
        // restored instead of the one the activity was launched with.
        if (savedInstanceState != null) {
            val facility: ParkingFacility? =
                    savedInstanceState.getSerializable("EXTRA_KEY_SELECTED_FACILITY") as ParkingFacility?
            viewModel.selectedFacility = facility
        } else {
            val facility: ParkingFacility? = intent?.extras?.getSerializable("EXTRA_KEY_SELECTED_FACILITY") as ParkingFacility?
            viewModel.selectedFacility = facility
        }
        // The callbacks and bottom sheet are given to the view model before initMap is called.
        viewModel.activityCallbacks = this
        viewModel.setBottomSheet(binding.parkingFacilityBottomSheet)

        // The non-null cast throws if the layout's mapFragment is not a SupportMapFragment.
        val mapFragment: SupportMapFragment =
                supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment

        viewModel.initMap(this, mapFragment)
    }

    private fun addBottomActions() {

        // The back button is always added, while the list button is added only when the view model
        // reports a fetch-facilities endpoint.
        val backButton: ParkoFloatingActionButton = ParkoFloatingActionButton(this)
        backButton.text = getString(R.string.back)
        backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back))
        backButton.setClickListener(View.OnClickListener {
            onBackPressed()
        })
        binding.actionContentContainer.addOrUpdateFloatingAction(backButton)

        if (viewModel.hasFetchFacilitiesEndpoint()) {
            val listButton: ParkoFloatingActionButton = ParkoFloatingActionButton(this)
            listButton.text = getString(R.string.parking_zone_map_list_button_text)
            listButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_list))
            listButton.setClickListener(View.OnClickListener {
                startListActivity()
            })
            binding.actionContentContainer.addOrUpdateFloatingAction(listButton)
        }
    }

    override fun startListActivity() {
        FbAnalytics.logDoSelectFacilitiesListView(this)
        val targetActivity: Intent = SelectParkingFacilityActivity.createLaunchIntent(this)
        startActivity(targetActivity)
        // Finishing here makes the list replace the map instead of stacking on top of it.
        finish()
    }

    override fun onPurchaseElementClicked(path: String) {
        startActivityForResult(PermitPageActivity.createLaunchIntent(this, path), 103)
    }

    override fun shouldAskUserToGrantPermission(): Boolean {
        // Returns true only when neither fine nor coarse location is held and the helper also says
        // to ask.
        return !LocationPermissionHelper.hasFineOrCoarseLocationPermission(this) && LocationPermissionHelper.shouldAskUserToGrantPermission(this)
    }

    override fun askForLocationPermission() {
        // The dialog is kept in a field so that both lambdas can dismiss it: the first reports a
        // denial, and the second goes on to the system request.
        alertDialog = DialogFactory.createLocationPermissionDialog(this,
                {
                    alertDialog?.dismiss()
                    viewModel.onLocationDenied(this)
                },
                {
                    alertDialog?.dismiss()
                    requestLocationPermission()
                })
        alertDialog?.show()
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                1
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1, the one used by requestLocationPermission, is handled.
        when (requestCode) {
            1 -> {
                if (gotFineOrCoarseLocation(grantResults)) {
                    FbAnalytics.logDoAcceptLocationPermission(this)
                    viewModel.onLocationPermissionGiven(this)
                } else {
                    viewModel.onLocationDenied(this)
                }
            }
        }
    }

    private fun gotFineOrCoarseLocation(grantResults: IntArray): Boolean {
        // The indices follow the request order, with 0 for fine and 1 for coarse, and either grant
        // is enough. An array with fewer than two results, such as an empty one after a cancelled
        // prompt, counts as a denial.
        return grantResults.size >= 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Only the setup job is cancelled here.
        setupActivityJob?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a RESULT_OK from the permit page closes the map, and it forwards that page's
            // data to this activity's caller. Any other result leaves the map open.
            103 -> {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the launch extra so that configureViewModelAndBinding can read either
        // source the same way.
        outState.putSerializable("EXTRA_KEY_SELECTED_FACILITY", viewModel.selectedFacility)
    }

    override fun logParkingFacilityClickToAnalytics(facilityName: String?) {
        FbAnalytics.logDoParkingFacilityMapClick(this, facilityName)
    }

    override fun logMapLayerPointClickToAnalytics(name: String?) {
        FbAnalytics.logDoLayerPointMapClick(this, name)
    }

    override fun handleException(e: Exception) {
        // Exceptions reported by the view model go to the lazily created ErrorHandler, which is
        // built on first use.
        errorHandler.handleError(e)
    }

}

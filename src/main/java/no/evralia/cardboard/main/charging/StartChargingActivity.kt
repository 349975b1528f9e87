/*
 * Hosts the form for starting a charging session, in which the user picks a charging zone and a
 * vehicle. A presenter built in onCreate handles picker clicks, activity results and the start
 * request, and calls back into this activity through StartChargingContract.View. Lifecycle events
 * are passed on in order: onStart triggers onViewStart, onStop dismisses any progress dialog, and
 * onDestroy detaches the presenter before the superclass teardown. On success the presenter calls
 * finishWithActiveCharge, which returns the charge to the caller as a RESULT_OK bundle and closes
 * with a slide-out transition.
 */
package no.evralia.cardboard.main.charging

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import no.evralia.cardboard.databinding.StartChargingBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.charging.active.ActiveChargeStore
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.active.ChargingComparator
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.charging.store.RecentChargingZoneStore
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.cardboard.utils.applyFinishActivityTransitionSlidingOutFromTop
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R

class StartChargingActivity : AppCompatActivity(), StartChargingContract.View {

    private lateinit var binding: StartChargingBinding

    /**
     * Created on the first start request and reused after that; it stays null until then, so
     * dismissProgress does nothing before any start.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var startChargingPresenter: StartChargingContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartChargingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.decorView.setBackgroundColor(Color.WHITE)
        // The picker click lambdas read startChargingPresenter only when they run, so wiring them
        // before the presenter is assigned below is fine.
        configureChargingZonePicker()
        configureVehiclePicker()
        startChargingPresenter = StartChargingPresenter(
            this, RecentChargingZoneStore(this),
            ChargeFacade(
                this, ActiveChargeStore(
                    ChargingComparator()
                )
            ), ErrorHandler(this)
        )
        FbAnalytics.logShowChargingForm(this)
        addActions()
    }

    override fun onStart() {
        super.onStart()
        startChargingPresenter.onViewStart()
    }

    override fun onStop() {
        super.onStop()
        dismissProgress()
    }

    override fun onDestroy() {
        // The presenter is detached before the superclass destroy runs, so it lets go of this view
        // before the activity's own teardown.
        startChargingPresenter.onViewDetached()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes the form. Other items return false, which leaves them to default
        // handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to the presenter along with its request code, which the presenter
        // uses to tell the results apart.
        startChargingPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun getActivity() = this

    override fun finishWithActiveCharge(activeCharge: ActiveCharge, connector: Connector?) {
        // The zone id logged is null when no connector is given.
        FbAnalytics.logDoStartCharging(this, connector?.chargingZoneId)
        // The caller gets the active charge through a bundle built by ChargingBundleManager.
        setResult(Activity.RESULT_OK,
            Intent().putExtras(ChargingBundleManager.createBundle(activeCharge)))
        finish()
    }

    private fun configureChargingZonePicker() {
        binding.content.chargingZonePickerView
            .setPickChargingZoneClickListener {
                startChargingPresenter.onChargingZonePickerClicked(this)
            }
    }

    private fun configureVehiclePicker() {
        binding.content.vehiclePickerView
            .setOnClickListener {
                startChargingPresenter.onVehiclePickerClicked(this)
            }
    }

    private fun addActions() {
        val closeActionButton = ParkoFloatingActionButton(this)
            .apply {
                setImageDrawable(ContextCompat.getDrawable(this@StartChargingActivity,
                    R.drawable.ic_btn_close))
                setText(getString(R.string.close))
                // Close behaves like the back button, so it goes through the same finish path and
                // transition.
                setClickListener { onBackPressed() }
            }
        val bookActionButton = ParkoRoundedActionButton(this)
            .apply {
                setText(getString(R.string.start_charging_action_button_text))
                // Starting is left entirely to the presenter, which validates the choices and may
                // call setVehicleError or setChargingZoneError instead.
                setClickListener { startChargingPresenter.startCharging() }
            }

        binding.content
            .actionContentContainer
            .addOrUpdateFloatingAction(closeActionButton)
        binding.content.actionContentContainer.addRoundedActionButton(bookActionButton)
    }

    override fun setVehicleError() {
        binding.content.vehiclePickerView.setVehicleError()
    }

    override fun setChargingZoneError() {
        binding.content.chargingZonePickerView.setChargingZoneError()
    }

    override fun showProgressStartCharging() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(getString(R.string.start_charging_progress))
        // A non-cancelable dialog cannot be dismissed by back or by an outside touch while the
        // start request is pending.
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    override fun dismissProgress() {
        progressDialog?.dismiss()
    }

    override fun getVehicle(): Vehicle? {
        // The presenter reads the current selection from the picker view, because the activity
        // keeps no separate copy of it.
        return binding.content.vehiclePickerView.vehicle
    }

    override fun setVehicle(vehicle: Vehicle?) {
        binding.content.vehiclePickerView.updateVehicleView(vehicle)
    }

    override fun setConnector(connector: Connector?) {
        binding.content.chargingZonePickerView.setConnector(connector)
    }

    override fun finish() {
        super.finish()
        // The transition is applied after every finish, including Up, Close and a successful
        // start.
        applyFinishActivityTransitionSlidingOutFromTop()
    }

    companion object {
        /**
         * This is the intent callers use to open the form; any result comes back through
         * finishWithActiveCharge.
         */
        fun createLaunchIntent(context: Context) = Intent(context, StartChargingActivity::class.java)
    }
}

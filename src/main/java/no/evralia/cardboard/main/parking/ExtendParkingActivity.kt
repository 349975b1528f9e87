/*
 * Lets the user lengthen a running parking or change its registration number, and hands the
 * changed Parking back to the caller as the activity result. onCreate takes the Parking from the
 * saved state or the launch intent, then fills the screen. durationOptions, extendedFrom and
 * ParkingDurationPrice together drive the duration dialog, its text and the price estimate. extend
 * and changeRegNumber each show a blocking progress dialog and run the server call on the IO
 * dispatcher. They then either finish with the parking or pass the error to ErrorHandler.
 */
package no.evralia.cardboard.main.parking

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.databinding.ExtendParkingActivityBinding
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.main.parking.comm.exception.ParkingExtendException
import no.evralia.cardboard.main.parking.start.ParkingDurationPrice
import no.evralia.cardboard.notify.NotificationFacade
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R
import java.util.Date

/**
 * Extends a running parking by a chosen number of minutes (steps of the client's extension
 * period) and, when the parking allows it, changes its registration number. Either change is
 * returned as extra "EDIT_PARKING_EXTRA" for the home card.
 */
class ExtendParkingActivity : AppCompatActivity() {

    private lateinit var binding: ExtendParkingActivityBinding
    private lateinit var parking: Parking
    /**
     * Lazy, so the facade is built on first use; durationPrice uses the same instance.
     */
    private val parkingFacade by lazy { ParkingFacade(this) }
    private val durationPrice by lazy { ParkingDurationPrice(this, parkingFacade) }
    /**
     * Minutes to add, always one of durationOptions; it is the first option until the user picks
     * another.
     */
    private var extensionMinutes: Long = 0
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the launch intent, so after recreation the screen uses the copy
        // written in onSaveInstanceState. That copy includes any local change, such as the
        // absolute end date set after a refused extension.
        @Suppress("DEPRECATION")
        val extra = (savedInstanceState ?: intent.extras)?.getSerializable(EXTRA_PARKING) as Parking?
        if (extra == null) {
            // Without a parking nothing can be shown, so the screen closes before binding is
            // inflated.
            finish()
            return
        }
        parking = extra
        binding = ExtendParkingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Defaults to the smallest step: with a 20-minute extension period that is 20, without one
        // it is 15.
        extensionMinutes = durationOptions().first()

        // Zone and plate are joined by a middle dot; the display id replaces the zone id when
        // present, and a missing plate is dropped rather than printed.
        binding.extendParkingTitle.text = listOfNotNull(parking.displayZoneId ?: parking.zoneId, parking.regNumber?.uppercase()).joinToString(" · ")
        val end = parking.endDate
        // Open-ended parkings have no end to show, so the line is left empty.
        binding.extendParkingCurrentEnd.text = if (end != null) getString(R.string.extend_parking_current_end, DateFormat.getTimeFormat(this).format(end)) else ""
        binding.extendParkingDuration.setOnClickListener { chooseDuration() }
        // Only an explicit false forbids extending here, so a null flag still allows it. The home
        // card, by contrast, shows its Extend button only for an explicit true.
        val canExtend = parking.canBeExtended != false && parking.isActive
        binding.extendParkingDurationLabel.setVisible(canExtend)
        binding.extendParkingDuration.setVisible(canExtend)
        // The plate editor follows canBeEdited alone, so it may show even when extending is
        // hidden.
        binding.extendParkingRegNumberContainer.setVisible(parking.canBeEdited)
        binding.extendParkingRegNumber.setText(parking.regNumber)
        binding.extendParkingSaveRegNumber.setOnClickListener { changeRegNumber() }
        addActions(canExtend)
        // showDuration also requests the first price estimate.
        showDuration()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_PARKING, parking)
    }

    private fun addActions(canExtend: Boolean) {
        binding.extendParkingActionContainer.addOrUpdateFloatingAction(ParkoFloatingActionButton(this).apply {
            setImageDrawable(ContextCompat.getDrawable(this@ExtendParkingActivity, R.drawable.ic_btn_back))
            setText(getString(R.string.back))
            setClickListener { finishAfterTransition() }
        })
        if (canExtend) {
            binding.extendParkingActionContainer.addRoundedActionButton(ParkoRoundedActionButton(this).apply {
                setText(getString(R.string.extend_parking_action_button_text))
                setClickListener { extend() }
            })
        }
    }

    /** Multiples of the client's extension period, or fixed steps when it has none. */
    private fun durationOptions(): List<Long> {
        // A missing or non-positive period falls back to the fixed list. Otherwise eight multiples
        // are offered, so a 20-minute period gives 20, 40 and so on up to 160.
        val step = parking.extensionMinutes?.takeIf { it > 0 }?.toLong() ?: return listOf(15L, 30L, 60L, 120L, 180L)
        return (1..8).map { it * step }
    }

    private fun chooseDuration() {
        // Options are labelled from the current end, so with the end-time selector a parking
        // ending at 14:30 shows 30 minutes as 15:00.
        durationPrice.chooseDuration(R.string.extend_parking_duration_label, durationOptions(), extendedFrom()) {
            extensionMinutes = it!!
            showDuration()
        }
    }

    private fun showDuration() {
        binding.extendParkingDuration.text = durationPrice.durationText(extensionMinutes, extendedFrom())
        updatePrice()
    }

    /**
     * Extensions count from the current end; an open-ended parking counts from now.
     */
    private fun extendedFrom() = parking.endDate?.time ?: System.currentTimeMillis()

    private fun updatePrice() {
        // Without a zone or plate no estimate is asked for, and the price view keeps its old text.
        val zoneId = parking.zoneId ?: return
        val regNumber = parking.regNumber ?: return
        durationPrice.showEstimate(binding.extendParkingPrice, zoneId, regNumber, extensionMinutes.toInt())
    }

    private fun extend() {
        showProgress(R.string.extend_parking_progress)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The blocking wait runs on the IO dispatcher, and runCatching turns any throw
                // into a failed Result that is handled back on the main thread.
                runCatching { parkingFacade.rxExtendParking(parking, extensionMinutes).blockingFirst() }
            }
            progressDialog?.dismiss()
            // On success the parking emitted by the facade, not the local copy, is returned to the
            // caller.
            result.onSuccess { finishWithParking(it) }.onFailure { error ->
                // blockingFirst wraps checked exceptions in a RuntimeException.
                val cause = error.cause
                // Any RuntimeException with an Exception cause is unwrapped and a plain Exception
                // passes as is. Any other Throwable is wrapped, so ErrorHandler always gets an
                // Exception.
                val exception = if (error is RuntimeException && cause is Exception) cause else error as? Exception ?: Exception(error)
                // A refused extension marks the local copy as ended now, so isActive turns false
                // for it; the screen stays open.
                if (exception is ParkingExtendException) parking.setAbsoluteEndDate(Date())
                ErrorHandler(this@ExtendParkingActivity).handleError(exception)
            }
        }
    }

    /** The server does not return the parking, so the new plate is stored here after success. */
    private fun changeRegNumber() {
        // Trimmed and upper-cased, so " ab12345 " is sent as "AB12345"; an empty result stops here
        // with an error on the field.
        val newRegNumber = binding.extendParkingRegNumber.text.toString().trim().uppercase()
        if (newRegNumber.isEmpty()) {
            binding.extendParkingRegNumber.error = getString(R.string.vehicle_reg_number_missing)
            return
        }
        showProgress(R.string.extend_parking_change_reg_number_progress)
        lifecycleScope.launch {
            // editParking is called directly, and any throw becomes a failed Result.
            val result = withContext(Dispatchers.IO) { runCatching { parkingFacade.editParking(parking, newRegNumber) } }
            progressDialog?.dismiss()
            result.onSuccess {
                // Notification ids come from the plate, so the old plate's set is cancelled before it changes.
                NotificationFacade(this@ExtendParkingActivity).cancelAllNotificationsForParking(parking)
                // The plate is changed on the local copy only after the server call has succeeded;
                // the copy is then stored and returned.
                parking.regNumber = newRegNumber
                parkingFacade.addOrUpdate(parking)
                finishWithParking(parking)
            }.onFailure { ErrorHandler(this@ExtendParkingActivity).handleError(it as? Exception ?: Exception(it)) }
        }
    }

    private fun finishWithParking(updated: Parking) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_EDITED_PARKING, updated))
        finishAfterTransition()
    }

    /**
     * Kept in a field so both the coroutine and onStop can dismiss it; the user cannot cancel it.
     */
    private fun showProgress(message: Int) {
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(message))
            setCancelable(false)
            show()
        }
    }

    override fun onStop() {
        super.onStop()
        // A dialog still showing when the screen stops is dismissed here.
        progressDialog?.dismiss()
    }

    companion object {
        /**
         * One key serves both the launch intent and the saved state.
         */
        private const val EXTRA_PARKING = "EXTRA_PARKING"
        private const val EXTRA_EDITED_PARKING = "EDIT_PARKING_EXTRA"

        /**
         * Static for Java callers; the Parking travels as a Serializable extra.
         */
        @JvmStatic
        fun createLaunchIntent(context: Context, parking: Parking): Intent =
            Intent(context, ExtendParkingActivity::class.java).putExtra(EXTRA_PARKING, parking)
    }
}

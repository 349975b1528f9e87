/*
 * Lets the user pick a different permit for an existing parking and submit the change. The Parking
 * arrives through the intent built by launchIntent, or from saved state, and its permitCandidates
 * feed the adapter. Picking a row adds the save button. Pressing it sends the parking id and the
 * chosen permit id through ParkingFacade on an IO thread, while a non-cancelable progress dialog
 * covers the screen. The caller gets the outcome back as an activity result that carries the old
 * parking and, on success, the new one.
 */
package no.evralia.cardboard.main.parking.change

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.databinding.ActivityChangePermitCandidateBinding
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R

class ChangePermitCandidateActivity : AppCompatActivity() {
    internal lateinit var binding: ActivityChangePermitCandidateBinding
    private lateinit var parking: Parking

    private lateinit var parkingFacade: ParkingFacade

    /**
     * Holds the single change request in flight, so it can be disposed before a new one starts and
     * when the activity is destroyed.
     */
    private var changeParkingDisposable: Disposable? = null
    private val errorHandler: ErrorHandler by lazy {
        ErrorHandler(this)
    }

    /**
     * Built on first use. setCancelable(false) stops the user from dismissing it mid-request, so
     * only the subscriber callbacks or onDestroy close it.
     */
    private val progressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage(this@ChangePermitCandidateActivity.getString(R.string.restarting_parking))
            setCancelable(false)
            create()
        }
    }

    /**
     * Lazy because parking is only assigned in onCreate. Building the adapter earlier would read
     * an uninitialized lateinit and throw.
     */
    private val adapter: PermitCandidateAdapter by lazy {
        PermitCandidateAdapter(parking.permitCandidates) {
            // Offer the save action once a permit has been picked
            binding.changeCandidatePermitActionContainer.addRoundedActionButton(saveButton)
        }
    }

    /**
     * Lazy, so the same button instance is handed over every time a row is picked.
     */
    internal val saveButton: ParkoRoundedActionButton by lazy {
        ParkoRoundedActionButton(this).apply {
            this.setText(getString(R.string.save))
            this.setClickListener {
                changeParkingPermit()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePermitCandidateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        parkingFacade = ParkingFacade(this)

        // loadParking must run before initList, because creating the adapter reads
        // parking.permitCandidates.
        loadParking(savedInstanceState)
        initList()
        addActions()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeChangeParkingDisposable()

        // Accessing the lazy dialog here creates it even if it was never shown.
        progressDialog.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Gives loadParking a fallback copy of the parking.
        outState.putSerializable(PARKING_KEY, parking)
    }


    private fun initList() {
        binding.changeCandidatePermitList.adapter = adapter
        binding.changeCandidatePermitList.layoutManager = object : LinearLayoutManager(this) {
            // The list does not scroll by itself; vertical scrolling is left to whatever contains
            // it.
            override fun canScrollVertically() = false
        }
    }

    private fun addActions() {
        ParkoFloatingActionButton(this).apply {
            this.setText(getString(R.string.back))
            this.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_back))
            this.setClickListener { onBackPressed() }
            binding.changeCandidatePermitActionContainer.addOrUpdateFloatingAction(this)
        }
    }

    private fun loadParking(savedInstanceState: Bundle?) {
        // The intent extra takes priority over saved state. If neither holds a Parking, the cast
        // to non-null Parking throws, so the activity has to be started with launchIntent.
        parking = intent.getSerializableExtra(PARKING_KEY) as Parking?
            ?: savedInstanceState?.getSerializable(PARKING_KEY) as Parking
    }

    private fun changeParkingPermit() {
        // If no permit is selected, pressing save does nothing.
        adapter.selectedPermit?.let { selectedPermit ->
            progressDialog.show()
            // Disposing any earlier subscription first means only the latest request's outcome can
            // close the screen.
            disposeChangeParkingDisposable()
            changeParkingDisposable = parkingFacade.rxChangeParkingPermit(this, parking.parkingId, selectedPermit.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    // The stream may emit something other than a Parking; that value is cast to
                    // Exception and handled as an error.
                    when (it) {
                        is Parking -> finishWithResult(it)
                        else -> handleError(it as Exception)
                    }
                }, {
                    progressDialog.dismiss()
                    handleError(it as Exception)
                })
        }
    }

    private fun finishWithResult(parking: Parking) {
        val bundle = Bundle().apply {
            putSerializable(EXTRA_CHANGED_PERMIT_NEW, parking)
            // The parking this screen was opened with, so the caller can tell which parking was
            // replaced.
            putSerializable(EXTRA_CHANGED_PERMIT_OLD, this@ChangePermitCandidateActivity.parking)
        }
        val intent = Intent().apply {
            putExtras(bundle)
        }
        setResult(RESULT_OK, intent)
        // The result is set before onBackPressed finishes the activity, so it is delivered to the
        // caller.
        onBackPressed()
    }

    private fun handleError(e: Exception) {
        // finishWithError is passed to ErrorHandler as a callback rather than called directly.
        errorHandler.handleError(e) { finishWithError() }
    }

    private fun finishWithError() {
        val bundle = Bundle().apply {
            putSerializable(EXTRA_CHANGED_PERMIT_OLD, parking)
        }
        val intent = Intent().apply {
            putExtras(bundle)
        }
        // On failure only the original parking is returned, under RESULT_CANCELED.
        setResult(RESULT_CANCELED, intent)
        onBackPressed()
    }

    private fun disposeChangeParkingDisposable() {
        changeParkingDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    companion object {
        private const val PARKING_KEY = "PARKING"
        const val EXTRA_CHANGED_PERMIT_NEW = "EXTRA_CHANGED_PERMIT_NEW"
        const val EXTRA_CHANGED_PERMIT_OLD = "EXTRA_CHANGED_PERMIT_OLD"

        /**
         * Builds the intent with the PARKING extra that loadParking expects.
         */
        fun launchIntent(context: Context, parking: Parking) =
            Intent(context, ChangePermitCandidateActivity::class.java).apply {
                putExtra(PARKING_KEY, parking)
            }
    }
}

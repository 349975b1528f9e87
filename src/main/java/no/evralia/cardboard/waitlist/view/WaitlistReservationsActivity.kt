/*
 * Shows the reservations published by the view model and routes each row action back to it.
 * onCreate builds the view model, the views and two observers, and onResume starts a fetch. Either
 * a reservations or an error answer hides the progress indicator. Removing and declining both go
 * through removeReservation, which fetches again once the view model reports success. Accepting
 * hands off to the purchase screen for a result, and a successful purchase closes this screen and
 * passes that result on.
 */
package no.evralia.cardboard.waitlist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.R as CbR
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.ParkoAppBar
import no.evralia.cardboard.view.action_button.ActionContentContainer
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.waitlist.data.WaitlistFacade
import no.evralia.parko.lund.R

/**
 * Lists the user's waitlist reservations: leave a queue, or accept / decline an offered place.
 * Accepting opens the purchase screen for the offered variant.
 */
class WaitlistReservationsActivity : AppCompatActivity(), WaitlistReservationActionListener {

    /**
     * Assigned only when a facade exists, so it is unset when onCreate finishes early.
     */
    private lateinit var viewModel: WaitlistReservationsViewModel
    private lateinit var progress: View
    private lateinit var emptyText: View
    private val adapter = ReservationsAdapter(this)
    private val errorHandler = ErrorHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CbR.layout.waitlist_reservations_activity)

        val waitlistFacade = WaitlistFacade.getInstanceOrNull(this)
        // Without a facade nothing can load; finishing and returning here skips the view model,
        // the views and the observers.
        if (waitlistFacade == null) {
            finish()
            return
        }
        // ViewModelProvider gives back the same view model across configuration changes, and the
        // Factory is used only when none exists yet.
        viewModel = ViewModelProvider(
            this, WaitlistReservationsViewModel.Factory(ClientServicesStore(this), waitlistFacade)
        )[WaitlistReservationsViewModel::class.java]

        findViewById<ParkoAppBar>(R.id.waitlistReservationsToolbar).setToolbarTitle(getString(R.string.waitlist_reservations_title))
        progress = findViewById(R.id.waitlistReservationsProgress)
        emptyText = findViewById(R.id.waitlistReservationsEmptyText)
        findViewById<RecyclerView>(R.id.waitlistReservationsRecycler).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<ActionContentContainer>(R.id.actionContentContainer).addOrUpdateFloatingAction(
            ParkoFloatingActionButton(this).apply {
                setText(getString(R.string.back))
                setImageDrawable(ContextCompat.getDrawable(this@WaitlistReservationsActivity, R.drawable.ic_btn_back))
                setClickListener { onBackPressed() }
            }
        )

        // Each delivered list ends the loading state, and an empty list shows the empty text
        // instead of rows.
        viewModel.reservations.observe(this) { reservations ->
            progress.visibility = View.GONE
            emptyText.visibility = if (reservations.isEmpty()) View.VISIBLE else View.GONE
            adapter.setReservationList(reservations)
        }
        viewModel.error.observe(this) { error ->
            progress.visibility = View.GONE
            errorHandler.handleError(error.exception)
        }
    }

    /**
     * Fetching on every resume also refreshes the list after returning from a purchase that did
     * not complete.
     */
    override fun onResume() {
        super.onResume()
        // Skips fetching when onCreate finished early and never assigned the view model.
        if (::viewModel.isInitialized) {
            fetchReservations()
        }
    }

    private fun fetchReservations() {
        progress.visibility = View.VISIBLE
        viewModel.fetchActiveWaitlistReservations()
    }

    override fun onRemoveReservation(id: String) {
        removeReservation(id)
    }

    /**
     * Opens the purchase for the path the view model derives from the id and waits for its answer
     * under REQUEST_CODE_PURCHASE.
     */
    override fun onAcceptReservation(id: String) {
        startActivityForResult(
            ProductPurchaseActivity.createLaunchIntentWithPath(this, viewModel.getProductVariantPath(id)),
            REQUEST_CODE_PURCHASE
        )
    }

    override fun onDeclineReservation(id: String) {
        removeReservation(id)
    }

    private fun removeReservation(id: String) {
        progress.visibility = View.VISIBLE
        // onSuccess arrives on an IO thread.
        viewModel.removeReservationAndUpdateList(id) {
            // Moves back to the main thread because fetchReservations changes the progress view.
            runOnUiThread { fetchReservations() }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result leaves this screen open, and onResume then fetches the list again.
        if (requestCode == REQUEST_CODE_PURCHASE && resultCode == RESULT_OK) {
            // The purchase result (the new permit) goes on to the home screen.
            setResult(RESULT_OK, data)
            finish()
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the purchase screen's answer.
         */
        private const val REQUEST_CODE_PURCHASE = 103

        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, WaitlistReservationsActivity::class.java)
        }
    }
}

/*
 * Handles parking actions on the home screen's active parking cards. User actions such as stop,
 * extend, change agreement, remove and open gate either start activities through the view or go to
 * ParkingModel. ParkingModel answers through this class's success and error callbacks. Those
 * callbacks update the card, hide the ProgressButtonRounded shown when the action began, and push
 * parkings to the main presenter as lists. Notifications for a parking are cancelled when it is
 * stopped or removed.
 */
package no.evralia.cardboard.main.home.presenter

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout

import androidx.core.app.ActivityOptionsCompat

import java.util.ArrayList
import java.util.Date

import no.evralia.cardboard.main.home.model.ParkingModel
import no.evralia.cardboard.main.home.viewholder.HomeFragmentParkingContract
import no.evralia.cardboard.main.parking.ExtendParkingActivity
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView
import no.evralia.cardboard.main.parking.active.ActiveParkingTickerCallback
import no.evralia.cardboard.main.parking.change.ChangePermitCandidateActivity
import no.evralia.cardboard.main.parking.comm.exception.ParkingExtendException
import no.evralia.cardboard.main.parking.store.ParkingStore
import no.evralia.cardboard.notify.NotificationFacade
import no.evralia.cardboard.view.ProgressButtonRounded

class HomeFragmentParkingPresenter(
    private val context: Context,
    private val view: HomeFragmentContract.View,
    private val mainPresenter: HomeFragmentContract.Presenter
) : HomeFragmentParkingContract.Presenter {
    private val notificationFacade = NotificationFacade(context)
    /**
     * Gets this presenter as its callback target, so the model reports results back through the
     * overridden on* methods.
     */
    private val parkingModel: ParkingModel = ParkingModel(context, this)
    override fun addParkingTickerCallback(parkingTickerCallback: ActiveParkingTickerCallback) {
        parkingModel.addParkingTickerCallback(parkingTickerCallback)
    }

    override fun onExtendParkingClicked(parking: Parking, rootLayout: RelativeLayout) {
        val extendIntent: Intent = ExtendParkingActivity.createLaunchIntent(context, parking)
        // The "transitionView" name pairs rootLayout with a matching shared element in the
        // launched activity for the scene transition.
        val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(view.parentActivity, rootLayout, "transitionView")
        // The view will deliver the result under request code 106; false skips the active permit
        // check.
        view.startActivityWithExpectedResult(extendIntent, 106, activityOptionsCompat, false)
    }

    override fun onChangeAgreementClicked(parking: Parking, parkingRootLayout: RelativeLayout) {
        val changeAgreementCandidateIntent = ChangePermitCandidateActivity.launchIntent(context, parking)
        val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(view.parentActivity, parkingRootLayout, "transitionView")
        view.startActivityWithExpectedResult(
            changeAgreementCandidateIntent,
            107,
            activityOptionsCompat,
            false
        )
    }

    /**
     * The main presenter gets the list first; the model then starts or stops the countdown ticker
     * from the same list.
     */
    override fun onActiveParkingsSuccess(activeParkings: List<Parking>) {
        mainPresenter.addOrUpdateParking(activeParkings)
        parkingModel.startOrStopActiveParkingsTicker(activeParkings)
    }

    /**
     * On a fetch failure the cached parkings are requested instead.
     */
    override fun onActiveParkingsError() {
        parkingModel.requestActiveParkingsFromCache()
    }

    override fun getParkingStatus(parkingId: String, progressButton: ProgressButtonRounded?) {
        parkingModel.requestParkingStatus(parkingId, progressButton)
    }

    override fun onParkingStatusSuccess(parking: Parking, progressButton: ProgressButtonRounded?) {
        progressButton?.showProgress(false)
        // addOrUpdateParking takes a list, so the single refreshed parking is wrapped in a
        // one-element list.
        val parkings: MutableList<Parking> = ArrayList<Parking>()
        parkings.add(parking)
        mainPresenter.addOrUpdateParking(parkings)
    }

    fun stopParking(activeParkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?) {
        // Progress is shown before the request; onStopParkingSuccess and onStopParkingError both
        // hide it again.
        progressButton?.showProgress(true)
        parkingModel.requestStopParking(activeParkingCardView, progressButton)
    }

    override fun onStopParkingSuccess(
        parking: Parking,
        activeParkingCardView: ActiveParkingCardView,
        progressButton: ProgressButtonRounded?
    ) {
        progressButton?.showProgress(false)
        activeParkingCardView.updateParking(parking)
        // A stopped parking needs none of its pending notifications, so all of them are cancelled.
        notificationFacade.cancelAllNotificationsForParking(parking)
    }

    override fun onStopParkingError(ex: Exception, progressButton: ProgressButtonRounded?) {
        progressButton?.showProgress(false)
        view.handleError(ex)
    }

    override fun onExtendParkingSuccess(
        parking: Parking,
        activeParkingCardView: ActiveParkingCardView,
        progressButton: ProgressButtonRounded?
    ) {
        progressButton?.showProgress(false)
        activeParkingCardView.updateParking(parking)
    }

    override fun onExtendParkingError(
        ex: Exception,
        activeParkingCardView: ActiveParkingCardView,
        progressButton: ProgressButtonRounded?
    ) {
        progressButton?.showProgress(false)
        view.handleError(ex)
        // For this exception type the card's own Parking object is changed in place to end now,
        // then redrawn, so the card shows the parking as ended.
        if (ex is ParkingExtendException) {
            activeParkingCardView.parking.absoluteEndDate = Date(System.currentTimeMillis())
            activeParkingCardView.updateParking(activeParkingCardView.parking)
        }
    }

    override fun addActiveParkingCards() {
        val parkingStore = ParkingStore()
        // Both branches call addOrUpdateParking, so an empty store still sends an empty list to
        // the main presenter.
        if (!parkingStore.isEmpty) {
            mainPresenter.addOrUpdateParking(parkingStore.sortedParkings)
        } else {
            mainPresenter.addOrUpdateParking(emptyList())
        }
    }

    override fun requestActiveParkings() {
        parkingModel.requestActiveParkings()
    }

    override fun disposeParkingDisposables() {
        parkingModel.disposeParkingDisposables()
    }

    override fun requestCachedParkings(): List<Parking> {
        return parkingModel.requestCachedParkings()
    }

    override fun requestDeleteParking(activeParking: Parking) {
        parkingModel.requestDeleteParking(activeParking)
    }

    override fun onStopClicked(activeParkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?) {
        stopParking(activeParkingCardView, progressButton)
    }

    override fun onRemoveClicked(activeParkingCardView: ActiveParkingCardView) {
        val parking: Parking = activeParkingCardView.parking
        // Removing is allowed only once expiry or stop is confirmed; otherwise this throws
        // IllegalStateException and nothing is deleted.
        if (!(parking.isExpiryConfirmed || parking.isStopConfirmed)) {
            throw IllegalStateException("Expiration not confirmed. Remove option should not be available.")
        }
        // Deletes through the model, then drops the card, then cancels the ended notification.
        requestDeleteParking(parking)
        mainPresenter.onRemoveParking(parking)
        removeParkingEndedNotification(parking)
    }

    private fun removeParkingEndedNotification(parking: Parking?) {
        if (parking != null) {
            notificationFacade.cancelParkingEndedNotification(parking)
        }
    }

    /**
     * The progress turned on here is turned off in onParkingStatusSuccess.
     */
    override fun onStatusCheckRequired(parkingId: String, progressButton: ProgressButtonRounded?) {
        progressButton?.showProgress(true)
        getParkingStatus(parkingId, progressButton)
    }

    /**
     * Calls the model's ticker method without a parking list.
     */
    override fun onStart() {
        parkingModel.startOrStopActiveParkingsTicker()
    }

    override fun requestOpenParkingFacilityGate(parkingId: String, gateId: String) {
        parkingModel.requestOpenParkingFacilityGate(parkingId, gateId)
    }

    override fun onOpenParkingFacilityGateClick(parking: Parking) {
        view.showUnlockParkingFacilityGateDialog(parking)
    }

    override fun onOpenParkingFacilityGateSuccess() {
        view.onFacilityGateOpenSuccess()
    }

    override fun onOpenParkingFacilityGateError(exception: Exception) {
        view.handleError(exception)
    }
}

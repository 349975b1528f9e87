/*
 * Declares the presenter calls made for the home screen's parking cards. They include user actions
 * on a card (stop, remove, extend, change agreement, status check, facility gate), loading of
 * active and cached parkings, and the success and error callbacks of those requests. Callbacks
 * carry the card view and progress button back, so each result can update the card that started
 * it.
 */
package no.evralia.cardboard.main.home.viewholder

import android.widget.RelativeLayout
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView
import no.evralia.cardboard.main.parking.active.ActiveParkingTickerCallback
import no.evralia.cardboard.view.ProgressButtonRounded

/** Actions of the parking cards on the home screen and the results of their requests. */
interface HomeFragmentParkingContract {
    interface Presenter {
        fun addParkingTickerCallback(parkingTickerCallback: ActiveParkingTickerCallback)
        fun onExtendParkingClicked(parking: Parking, rootLayout: RelativeLayout)
        fun onChangeAgreementClicked(parking: Parking, parkingRootLayout: RelativeLayout)
        fun onActiveParkingsSuccess(activeParkings: List<Parking>)
        fun onActiveParkingsError()
        /**
         * A nullable progress button lets callers request a status without a button to animate.
         */
        fun getParkingStatus(parkingId: String, progressButton: ProgressButtonRounded?)
        fun onParkingStatusSuccess(parking: Parking, progressButton: ProgressButtonRounded?)
        fun onStopParkingSuccess(parking: Parking, activeParkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?)
        fun onStopParkingError(ex: Exception, progressButton: ProgressButtonRounded?)
        fun onExtendParkingSuccess(parking: Parking, activeParkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?)
        fun onExtendParkingError(ex: Exception, activeParkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?)
        fun addActiveParkingCards()
        /**
         * The result is delivered asynchronously through onActiveParkingsSuccess or
         * onActiveParkingsError.
         */
        fun requestActiveParkings()
        fun disposeParkingDisposables()
        /**
         * Unlike requestActiveParkings, this returns the cached list directly.
         */
        fun requestCachedParkings(): List<Parking>
        fun requestDeleteParking(activeParking: Parking)
        fun onStopClicked(activeParkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?)
        fun onRemoveClicked(activeParkingCardView: ActiveParkingCardView)
        fun onStatusCheckRequired(parkingId: String, progressButton: ProgressButtonRounded?)
        fun onStart()
        fun requestOpenParkingFacilityGate(parkingId: String, gateId: String)
        /**
         * The gate flow is declared as onOpenParkingFacilityGateClick, then
         * requestOpenParkingFacilityGate with the chosen ids, with the outcome reported through
         * the success or error call.
         */
        fun onOpenParkingFacilityGateClick(parking: Parking)
        fun onOpenParkingFacilityGateSuccess()
        fun onOpenParkingFacilityGateError(exception: Exception)
    }
}

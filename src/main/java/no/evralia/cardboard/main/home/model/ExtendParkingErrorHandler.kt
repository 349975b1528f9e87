/*
 * Function object that hands an extend-parking failure to the ParkingModel's presenter, with the
 * card view and button it was set up for. All three properties must be set before invoke.
 */
package no.evralia.cardboard.main.home.model

import no.evralia.cardboard.main.parking.active.ActiveParkingCardView
import no.evralia.cardboard.view.ProgressButtonRounded

internal class ExtendParkingErrorHandler : (Throwable) -> Unit {
    lateinit var activeParkingCardView: ActiveParkingCardView
    lateinit var progressButton: ProgressButtonRounded
    lateinit var parkingModel: ParkingModel

    override fun invoke(throwable: Throwable) {
        parkingModel.presenter.onExtendParkingError(throwable as Exception, activeParkingCardView, progressButton)
    }
}

/*
 * Function object that hands an extended Parking to the ParkingModel's presenter, together with
 * the card view and progress button. All three lateinit properties must be set before invoke runs.
 */
package no.evralia.cardboard.main.home.model

import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView
import no.evralia.cardboard.view.ProgressButtonRounded

internal class ExtendParkingSuccessHandler : (Parking) -> Unit {
    lateinit var activeParkingCardView: ActiveParkingCardView
    lateinit var progressButton: ProgressButtonRounded
    lateinit var parkingModel: ParkingModel

    override fun invoke(parking: Parking) {
        parkingModel.presenter.onExtendParkingSuccess(parking, activeParkingCardView, progressButton)
    }
}

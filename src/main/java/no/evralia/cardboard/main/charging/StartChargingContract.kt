/*
 * Splits the start-charging screen into a passive view and a presenter that drives it. The
 * presenter reads the vehicle and host activity from the view, reports missing input through the
 * error setters, brackets work with the progress calls and hands the new charge back; the view
 * forwards lifecycle, picker taps and activity results.
 */
package no.evralia.cardboard.main.charging

import android.app.Activity
import android.content.Intent
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.vehicle.Vehicle

interface StartChargingContract {
    interface View {
        fun getActivity(): Activity
        fun finishWithActiveCharge(activeCharge: ActiveCharge, connector: Connector?)
        fun setVehicleError()
        fun setChargingZoneError()
        fun showProgressStartCharging()
        fun dismissProgress()
        fun getVehicle(): Vehicle?
        fun setVehicle(vehicle: Vehicle?)
        fun setConnector(connector: Connector?)
    }

    interface Presenter {
        fun onViewStart()
        fun onViewDetached()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onChargingZonePickerClicked(activity: Activity)
        fun onVehiclePickerClicked(activity: Activity)
        fun startCharging()
    }
}

/*
 * Defines how a charge card and its presenter talk. The view offers text setters, a state setter,
 * progress controls and direct access to its buttons, while the presenter only takes the lifecycle
 * hooks the card calls on attach and detach.
 */
package no.evralia.cardboard.main.charging.active.card

import android.content.Context

interface ChargeCardContract {
    interface View {
        fun getViewContext(): Context
        fun setConnectorText(text: String)
        fun setVehicleText(text: CharSequence?)
        fun getRemoveChargeButton(): android.view.View
        fun getAbortRequestButton(): android.view.View
        fun getStopChargeButton(): android.view.View
        fun getProgressBar(): android.view.View
        fun showProgressChargeStart()
        fun hideProgressChargeStop()
        fun setViewState(state: ChargingCardState)
        fun startProgressAnimation()
        fun showProgressAnimation()
        fun hideProgressAnimation()
        fun setDuration(text: String)
    }

    interface Presenter {
        fun onViewStart()
        fun onViewDetached()
    }
}

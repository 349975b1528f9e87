/*
 * Declares the two sides of the home screen's presenter–view contract. Models and sub-presenters,
 * such as ServiceMessageModel and HomeFragmentParkingPresenter, push loaded data into Presenter.
 * The same parking presenter drives View to start activities, show dialogs and report errors.
 */
package no.evralia.cardboard.main.home.presenter

import android.content.Intent

import androidx.core.app.ActivityOptionsCompat

import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.intro.fragment.NoScrollViewPager
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.home.config.PermitCardConfig
import no.evralia.cardboard.main.home.config.PermitShopButtonConfig
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.PermitDialogMessage
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage
import no.evralia.cardboard.view.SlideToUnlockWidget

interface HomeFragmentContract {
    /**
     * onServiceMessagesSuccess is called for the one-off cache read and again on every polling
     * tick, so an implementation can get the list many times.
     */
    interface Presenter {
        /* Permit data */
        fun loadPermits()
        fun onAddOrUpdatePermitShop(permitShopButtonConfigs: List<PermitShopButtonConfig>)
        fun addOrUpdatePermitCard(shouldScroll: Boolean, permitCardConfigs: List<PermitCardConfig>)
        fun onRemovePermit(permit: Permit)
        fun onSyncRemovedPermits()
        fun onClearPermitCards()

        /* Parking data */
        fun addOrUpdateParking(parkings: List<Parking>)
        /**
         * The parking presenter calls this only after it has asked for deletion of a parking whose
         * expiry or stop is confirmed.
         */
        fun onRemoveParking(parking: Parking)

        /* Other data */
        fun onServiceMessagesSuccess(serviceMessages: List<ServiceMessage>)
        fun onProfileFetched(profileFields: List<InputFieldDefinition>)
        fun onRemoveNoProductsView(remove: Boolean)
        fun onPaymentOptionSuccess(paymentOptions: List<PaymentOption>)
        fun onActiveChargeSuccess(activeCharges: List<ActiveCharge>)
    }

    interface View {
        /**
         * Serves as the source activity for the scene transitions the parking presenter builds.
         */
        val parentActivity: MainActivity
        /**
         * Receives the failures from stopping or extending a parking and from opening a facility
         * gate.
         */
        fun handleError(exception: Exception)
        fun startActivity(intent: Intent)
        /**
         * The parking presenter passes request code 106 for extending and 107 for changing
         * agreement, both with checkForActivePermit false.
         */
        fun startActivityWithExpectedResult(
            intent: Intent,
            requestCode: Int,
            options: ActivityOptionsCompat?,
            checkForActivePermit: Boolean
        )

        fun updateNoProductsVisibility(hideNoProductsView: Boolean)

        /* Permit */
        fun showPermitRealtimeDialog(realtimePermitDialog: PermitDialogMessage)

        /* Parking */
        fun showUnlockParkingFacilityGateDialog(parking: Parking)

        /* Slide to unlock */
        fun requestLocationPermission(slideToUnlockWidget: SlideToUnlockWidget)
        fun showLocationServicesDisabled(slideToUnlockWidget: SlideToUnlockWidget)
        /**
         * E is only the return type of onPositiveCallback, so a lambda returning any type can be
         * passed.
         */
        fun <E> handleUnlockError(
            exception: Exception,
            onPositiveCallback: () -> E,
            slideToUnlockWidget: SlideToUnlockWidget
        )

        fun onFacilityGateOpenSuccess()
        val actionContentViewPager: NoScrollViewPager
        fun startParkingActivity()
        fun startChargingActivity()
        fun updateToolbarBehaviour(collapsed: Boolean)
    }
}

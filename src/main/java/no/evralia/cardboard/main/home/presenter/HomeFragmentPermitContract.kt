/*
 * Declares what the home screen's permit presenter must handle. It covers building the permit shop
 * and cards and user actions on a permit: edit, cancel, unlock and the realtime dialog. Each
 * action's outcome comes back through a success or error callback. Most of these methods take the
 * ProgressView of the action that started them, and the outcome callbacks get it again.
 */
package no.evralia.cardboard.main.home.presenter

import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.PermitActionType
import no.evralia.cardboard.main.product.permit.PermitDialogMessage
import no.evralia.cardboard.view.ProgressView

interface HomeFragmentPermitContract {
    interface Presenter {
        fun addPermitShop()
        fun addPermitCards()
        fun onUpdatePaymentClicked()
        fun onPermitEditClicked(permit: Permit)
        /**
         * The permit is nullable, so implementations must handle a result that has none.
         */
        fun handleResultPermit(data: Permit?)
        fun onPermitCancelClicked(permit: Permit, actionType: PermitActionType, progressView: ProgressView)
        fun onPermitUnlockClicked(permit: Permit, gateId: String, progressView: ProgressView)
        fun onPermitShowRealtimeDialogClicked(permit: Permit, progressView: ProgressView)
        fun onRealtimeDialogSuccess(realtimePermitDialog: PermitDialogMessage, progressView: ProgressView)
        fun onRealtimeDialogError(exception: Exception, progressView: ProgressView)
        fun onLocationServicesDisabled(progressView: ProgressView)
        fun onInsufficientLocationPermission(progressView: ProgressView)
        fun onPermitUpdateSuccess(
            oldPermit: Permit,
            updatedPermit: Permit,
            actionType: PermitActionType,
            progressView: ProgressView
        )

        /**
         * E is only the return type of callback, so any lambda can be passed for retrying or
         * following up.
         */
        fun <E> onPermitUpdateError(exception: Exception, callback: () -> E, progressView: ProgressView)
        fun disposeDisposable()
    }
}

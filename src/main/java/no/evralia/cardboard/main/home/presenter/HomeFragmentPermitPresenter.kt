/*
 * Builds permit card configs and permit-shop button configs from ProductFacade's cached data on an
 * IO thread and hands them to mainPresenter on the main thread. Each card config carries closures
 * back into this presenter, so taps on a card's edit or action buttons land in onPermitEditClicked
 * or onPermitActionClicked. From there they branch into gate selection, dialogs, the payment list
 * or a background permit update. A successful update refreshes the cache and the card, or removes
 * the card for DELETE. All subscriptions share one CompositeDisposable, and disposeDisposable
 * clears it.
 */
package no.evralia.cardboard.main.home.presenter

import android.content.Context
import android.location.Location
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.main.home.config.ActionButtonType
import no.evralia.cardboard.main.home.config.PermitCardConfig
import no.evralia.cardboard.main.home.config.PermitShopButtonConfig
import no.evralia.cardboard.main.payment.PaymentListActivity
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.PermitActionType
import no.evralia.cardboard.main.product.permit.PermitDialogMessage
import no.evralia.cardboard.main.product.permit.edit.PermitEditActivity
import no.evralia.cardboard.main.product.permit.view.BikeGateListDialogFragment
import no.evralia.cardboard.permit.PermitPageActivity
import no.evralia.cardboard.utils.Action
import no.evralia.cardboard.utils.PermitCategoryIconSelector
import no.evralia.cardboard.utils.location.LocationPermissionHelper
import no.evralia.cardboard.utils.location.LocationProviderWithStaticLocation
import no.evralia.cardboard.view.BottomSheetListDialogFragment
import no.evralia.cardboard.view.ProgressView
import no.evralia.cardboard.view.SlideToUnlockWidget

/**
 * Permit cards and permit-shop buttons of the home screen, built from the ProductFacade caches,
 * and the permit actions started from the cards.
 */
class HomeFragmentPermitPresenter(
    private val context: Context,
    private val view: HomeFragmentContract.View,
    private val mainPresenter: HomeFragmentContract.Presenter
) : HomeFragmentPermitContract.Presenter {

    private val productFacade = ProductFacade(context)
    /**
     * clear() in disposeDisposable keeps this composite usable, so later requests can still add
     * subscriptions.
     */
    private val disposables = CompositeDisposable()

    override fun addPermitShop() {
        disposables.add(productFacade.rxGetCachedProductGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ shops ->
                val configs = shops.filter { !it.path.isNullOrEmpty() }.map { shop ->
                    PermitShopButtonConfig(
                        shop.startActionText ?: "",
                        PermitCategoryIconSelector.getListIconResource(shop.shopType),
                        Action { view.startActivityWithExpectedResult(PermitPageActivity.createLaunchIntent(context, shop.path!!), 103, null, false) },
                        ActionButtonType.PRODUCT_SHOP
                    )
                }
                mainPresenter.onAddOrUpdatePermitShop(configs)
            }, { it.printStackTrace() }))
    }

    override fun addPermitCards() {
        disposables.add(productFacade.rxGetCachedPermits()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ permits ->
                mainPresenter.addOrUpdatePermitCard(false, permits.map { toCardConfig(it) })
                // Runs only on success and only after the add-or-update call for the cached
                // permits.
                mainPresenter.onSyncRemovedPermits()
            }, { it.printStackTrace() }))
    }

    private fun toCardConfig(permit: Permit): PermitCardConfig {
        // The edit callback is set only when the permit offers an EDIT action. Otherwise it is
        // null.
        val editable = permit.actions.orEmpty().any { it.type == PermitActionType.EDIT }
        return PermitCardConfig(permit, if (editable) ({ onPermitEditClicked(permit) }) else null) { action, progressView ->
            onPermitActionClicked(permit, action.type, progressView)
        }
    }

    /** A card's action button: the gate list for UNLOCK, a dialog, the payment list, or the update the action names. */
    private fun onPermitActionClicked(permit: Permit, actionType: PermitActionType, progressView: ProgressView) {
        when (actionType) {
            // The gate list opens on the activity's fragment manager. Picking a gate unlocks that
            // gate, and closing the sheet does nothing.
            PermitActionType.UNLOCK -> BikeGateListDialogFragment.newInstance(permit.gates, object : BottomSheetListDialogFragment.DialogCallback<String> {
                override fun onBottomDialogClose() = Unit

                override fun onBottomDialogItemClicked(item: String) = onPermitUnlockClicked(permit, item, progressView)
            }).show(view.parentActivity.supportFragmentManager, "PERMIT_GATES")
            PermitActionType.REALTIME_DIALOG -> onPermitShowRealtimeDialogClicked(permit, progressView)
            // A DIALOG action on a permit without a dialogMessage does nothing.
            PermitActionType.DIALOG -> permit.dialogMessage?.let { view.showPermitRealtimeDialog(it) }
            PermitActionType.UPDATE_PAYMENT_METHOD -> onUpdatePaymentClicked()
            else -> onPermitCancelClicked(permit, actionType, progressView)
        }
    }

    override fun onUpdatePaymentClicked() {
        // Started without a request code, so no result comes back to this presenter.
        view.startActivity(PaymentListActivity.createLaunchIntent(context))
    }

    override fun onPermitEditClicked(permit: Permit) {
        // Request code 104. The edited permit comes back through handleResultPermit.
        view.startActivityWithExpectedResult(PermitEditActivity.createLaunchIntent(context, permit), 104, null, false)
    }

    override fun handleResultPermit(data: Permit?) {
        // A null result, for example from a cancelled edit, changes nothing.
        if (data == null) return
        // The cache is written before the card, so a later addPermitCards reads the same permit.
        productFacade.addOrUpdatePermitCardToCache(data)
        mainPresenter.addOrUpdatePermitCard(true, listOf(toCardConfig(data)))
    }

    override fun onPermitCancelClicked(permit: Permit, actionType: PermitActionType, progressView: ProgressView) {
        runPermitUpdate(permit, actionType, progressView) { productFacade.updatePermit(null, permit, actionType) }
    }

    override fun onPermitUnlockClicked(permit: Permit, gateId: String, progressView: ProgressView) {
        var location: Location? = null
        // Location is needed only when the facade requires it. Location services are checked
        // first, then fine permission. Either failure hides progress and sends no request.
        if (productFacade.requireLocationForPermitUnlock()) {
            if (LocationPermissionHelper.locationServicesNotEnabled(context)) {
                onLocationServicesDisabled(progressView)
                return
            }
            if (!LocationPermissionHelper.hasFineLocationPermission(context)) {
                onInsufficientLocationPermission(progressView)
                return
            }
            // May stay null if the provider has no last known location. The update is still sent.
            location = LocationProviderWithStaticLocation.getLastKnowLocationFromProvider(context)
        }
        runPermitUpdate(permit, PermitActionType.UNLOCK, progressView) {
            productFacade.updatePermitGate(null, permit, PermitActionType.UNLOCK, gateId, location)
        }
    }

    /**
     * Runs update on an IO thread between showProgress(true) and a result on the main thread. The
     * retry callback reruns the same update with the same arguments, showing progress again and
     * adding a new subscription.
     */
    private fun runPermitUpdate(permit: Permit, actionType: PermitActionType, progressView: ProgressView, update: () -> Permit) {
        progressView.showProgress(true)
        disposables.add(Observable.fromCallable(update)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updated -> onPermitUpdateSuccess(permit, updated, actionType, progressView) },
                { error -> onPermitUpdateError(error as Exception, { runPermitUpdate(permit, actionType, progressView, update) }, progressView) }))
    }

    override fun onPermitShowRealtimeDialogClicked(permit: Permit, progressView: ProgressView) {
        progressView.showProgress(true)
        // The realtime message is fetched on an IO thread. Progress is hidden again on both
        // success and error.
        disposables.add(Observable.fromCallable { productFacade.fetchRealtimeDialogMessage(context, permit.id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onRealtimeDialogSuccess(it, progressView) }, { onRealtimeDialogError(it as Exception, progressView) }))
    }

    override fun onRealtimeDialogSuccess(realtimePermitDialog: PermitDialogMessage, progressView: ProgressView) {
        progressView.showProgress(false)
        view.showPermitRealtimeDialog(realtimePermitDialog)
    }

    override fun onRealtimeDialogError(exception: Exception, progressView: ProgressView) {
        progressView.showProgress(false)
        view.handleError(exception)
    }

    override fun onLocationServicesDisabled(progressView: ProgressView) {
        // The user message is shown only for a SlideToUnlockWidget. Any other progress view just
        // stops its progress.
        progressView.showProgress(false)
        (progressView as? SlideToUnlockWidget)?.let { view.showLocationServicesDisabled(it) }
    }

    override fun onInsufficientLocationPermission(progressView: ProgressView) {
        progressView.showProgress(false)
        (progressView as? SlideToUnlockWidget)?.let { view.requestLocationPermission(it) }
    }

    /** A deleted permit loses its card; otherwise the card shows the updated permit. */
    override fun onPermitUpdateSuccess(oldPermit: Permit, updatedPermit: Permit, actionType: PermitActionType, progressView: ProgressView) {
        progressView.showProgress(false)
        // For DELETE the old card is removed and permits are reloaded. The returned permit is
        // neither cached nor shown.
        if (actionType == PermitActionType.DELETE) {
            mainPresenter.onRemovePermit(oldPermit)
            mainPresenter.loadPermits()
        } else {
            productFacade.addOrUpdatePermitCardToCache(updatedPermit)
            // Other actions cache the returned permit and refresh its card. Cards match by permit,
            // so the existing card is replaced.
            mainPresenter.addOrUpdatePermitCard(false, listOf(toCardConfig(updatedPermit)))
        }
    }

    override fun <E> onPermitUpdateError(exception: Exception, callback: () -> E, progressView: ProgressView) {
        progressView.showProgress(false)
        val widget = progressView as? SlideToUnlockWidget
        // Only a SlideToUnlockWidget gets the retry-capable error dialog. Other progress views get
        // the plain error.
        if (widget != null) view.handleUnlockError(exception, callback, widget) else view.handleError(exception)
    }

    override fun disposeDisposable() {
        // Cancels every pending permit request, including running updates and realtime fetches.
        disposables.clear()
    }
}

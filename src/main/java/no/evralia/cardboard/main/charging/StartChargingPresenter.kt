/*
 * Runs the start-charging form: it restores the last used connector, launches the zone and vehicle
 * pickers and applies their results, then validates input and starts the charge on a background
 * thread. The connector is held in the presenter while the vehicle is held in the view, and
 * startDisposable ties the single in-flight start request to the view's lifetime.
 */
package no.evralia.cardboard.main.charging

import android.app.Activity
import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.charging.store.RecentChargingZoneStore
import no.evralia.cardboard.main.charging.zone.SelectChargingZoneActivity
import no.evralia.cardboard.main.charging.zone.SelectChargingZoneBundleManager
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.main.vehicle.VehicleBundleManager
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.VehiclePicker

/**
 * The start-charging form: the connector (last one used, or picked from the zone list) and the
 * vehicle. Start sends them with the default payment option and returns the new charge.
 */
class StartChargingPresenter(
    private val view: StartChargingContract.View,
    private val recentStore: RecentChargingZoneStore,
    private val chargeFacade: ChargeFacade,
    private val errorHandler: ErrorHandler
) : StartChargingContract.Presenter {

    /**
     * Kept across repeated onViewStart calls, so a connector picked from the zone list is not
     * replaced by the stored recent one.
     */
    private var connector: Connector? = null
    private var startDisposable: Disposable? = null

    override fun onViewStart() {
        if (connector == null) {
            // Any exception from the store is swallowed and leaves the connector null, so the form
            // opens without a connector.
            connector = runCatching { recentStore.get() }.getOrNull()
        }
        view.setConnector(connector)
    }

    override fun onViewDetached() {
        startDisposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // If no connector can be read from the extras, the current one is kept.
            REQUEST_CODE_CHARGING_ZONE -> SelectChargingZoneBundleManager.extractConnector(data.extras)?.let {
                connector = it
                view.setConnector(it)
            }
            REQUEST_CODE_VEHICLE -> view.setVehicle(VehicleBundleManager.extractVehicle(data.extras))
        }
    }

    override fun onChargingZonePickerClicked(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(SelectChargingZoneActivity.createLaunchIntent(activity), REQUEST_CODE_CHARGING_ZONE)
    }

    override fun onVehiclePickerClicked(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(VehiclePicker.createLaunchIntent(activity), REQUEST_CODE_VEHICLE)
    }

    override fun startCharging() {
        val selectedConnector = connector
        val vehicle = view.getVehicle()
        // Both checks run before the return so every missing field is flagged at once. For
        // example, no connector and a blank registration number mark both pickers.
        if (selectedConnector == null) view.setChargingZoneError()
        if (vehicle == null || vehicle.regNumber.isNullOrBlank()) view.setVehicleError()
        if (selectedConnector == null || vehicle == null || vehicle.regNumber.isNullOrBlank()) return

        view.showProgressStartCharging()
        val activity = view.getActivity()
        // Disposing any earlier request means only the latest tap's result reaches the view.
        startDisposable?.dispose()
        // The payment lookup runs inside fromCallable so that, with subscribeOn(io), the cache
        // read also happens off the main thread. An empty id is sent as null.
        startDisposable = io.reactivex.Observable.fromCallable { defaultPaymentOptionId(activity) }
            .flatMap { paymentOptionId ->
                chargeFacade.rxStartCharge(selectedConnector.id, vehicle.regNumber, selectedConnector.chargingZoneId, paymentOptionId.ifEmpty { null })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                view.dismissProgress()
                // A returned ActiveCharge is saved through the facade and then handed to the view,
                // an Exception result goes to the error handler, and any other value only closes
                // the progress.
                when (result) {
                    is ActiveCharge -> {
                        chargeFacade.addOrUpdate(result)
                        view.finishWithActiveCharge(result, selectedConnector)
                    }
                    is Exception -> errorHandler.handleError(result)
                }
            }, { error ->
                view.dismissProgress()
                // Throwables that are not Exceptions are wrapped so the handler always receives an
                // Exception.
                errorHandler.handleError(error as? Exception ?: Exception(error))
            }, { view.dismissProgress() })
    }

    /** The user's default payment option, or the only one; "" when none applies. */
    private fun defaultPaymentOptionId(activity: Activity): String {
        val options = PaymentOptionsFacade(activity).getCachedPaymentOptions()
        // An option flagged as default wins; otherwise an option is used only if it is the sole
        // one. For example, two options with none flagged give "".
        val option = options.firstOrNull { it.defaultPaymentOption?.isDefault == true } ?: options.singleOrNull()
        return option?.referenceId ?: ""
    }

    /**
     * These codes tell the two picker results apart in onActivityResult.
     */
    private companion object {
        const val REQUEST_CODE_CHARGING_ZONE = 201
        const val REQUEST_CODE_VEHICLE = 202
    }
}

/*
 * Drives one charging card: it keeps the current ActiveCharge, turns its status into view state,
 * texts and buttons, and polls the charge facade for fresh status. setActiveCharge is the hub: it
 * picks the poll interval, starts or restarts polling when needed, then redraws; each polled
 * ActiveCharge is saved and fed back into setActiveCharge, which closes the loop. Three
 * disposables hold the per-second duration timer, the status poll and the stop request.
 * onViewDetached stops the timer and the poll, and onViewStart redraws and resumes from the kept
 * charge.
 */
package no.evralia.cardboard.main.charging.active.card

import android.content.Context

import com.tortevio.aquarius_http.exception.ServiceErrorException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.charging.domain.ChargingStatus
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.utils.asSpannable
import no.evralia.cardboard.utils.TimeHelper
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.visibility.WeakMutuallyExclusiveVisibility
import no.evralia.parko.lund.R

class ActiveChargeCardPresenter(private val view: ChargeCardContract.View,
                                private val chargeFacade: ChargeFacade,
                                private val errorHandler: ErrorHandler,
                                private val mutuallyExclusiveVisibility: WeakMutuallyExclusiveVisibility) : ChargeCardContract.Presenter {

    /**
     * The charge on screen. It is also read on the poll's worker thread, where each tick asks for
     * this charge's chargeId. When it is null, the card shows only the remove button.
     */
    private var activeCharge: ActiveCharge? = null
    private var countTimerDisposable: Disposable? = null
    private var statusChargingDisposable: Disposable? = null
    private var stopChargingDisposable: Disposable? = null
    /**
     * lateinit, so calling removeChargeCard before setRemoveChargeCardListener throws.
     */
    private lateinit var weakRemoveListener: WeakReference<ActiveChargeCardRemoveListener>
    /**
     * Error reports go through this reference. If the reference has been cleared, errors are
     * dropped without notice.
     */
    private val weakErrorHandler: WeakReference<ErrorHandler> by lazy {
        WeakReference(errorHandler)
    }

    private val viewContext: Context
        get() = view.getViewContext()

    /**
     * Whole seconds since startTime, truncated: a start 2500 ms ago gives 2. Gives 0 when there is
     * no start time.
     */
    private val elapsedSecondsFromStart: Long
        get() {
            val startTime = activeCharge?.startTime
            return if (startTime != null) {
                (System.currentTimeMillis() - startTime.time) / 1000
            } else 0
        }

    /**
     * A null or inactive charge starts no polling but still redraws. A null charge ends with only
     * the remove button shown.
     */
    fun setActiveCharge(activeCharge: ActiveCharge?) {
        setCurrentInterval(activeCharge)
        val previous = this.activeCharge
        // Set before polling starts: the first poll runs at once on another thread and reads it.
        this.activeCharge = activeCharge
        if (activeCharge != null && activeCharge.isActive) {
            // Compare against the previous charge, so polling restarts whenever the status changes
            // and picks up the interval just set.
            if (previous?.status != activeCharge.status) {
                disposeStatusCharging()
                getChargeStatus()
            } else if (statusChargingDisposable == null || statusChargingDisposable!!.isDisposed) {
                getChargeStatus()
            }
        }
        setTextFields()
        setConnectorText()
        setVehicleText()
        setButtons()
    }

    /**
     * The status is set to STOPPING locally before the request, and any earlier stop request is
     * disposed so only one result is handled.
     */
    fun stopCharging() {
        activeCharge?.chargeStatus = ChargingStatus.STOPPING
        disposeStopCharging()
        stopChargingDisposable = chargeFacade
                .rxStopCharge(activeCharge)
                .doOnNext {
                    // Runs on the io thread before the main-thread subscriber, so the saved copy
                    // already says STOPPING when polling restarts.
                    if (it is Boolean && it) {
                        activeCharge?.chargeStatus = ChargingStatus.STOPPING
                        chargeFacade.addOrUpdate(activeCharge)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    when (result) {
                        is Boolean ->
                            if (result) {
                                // The interval must be set before getChargeStatus, because the
                                // interval is read only when the poll observable is built.
                                setCurrentInterval(activeCharge)
                                disposeStatusCharging()
                                getChargeStatus()
                            } else {
                                view.hideProgressChargeStop()
                            }
                        is Exception -> {
                            view.hideProgressChargeStop()
                            weakErrorHandler.get()?.handleError(result)
                        }
                    }
                }

    }

    fun setRemoveChargeCardListener(listener: ActiveChargeCardRemoveListener) {
        weakRemoveListener = WeakReference(listener)
    }

    /**
     * Deletes the saved charge first, then hands the same charge to the listener, if it is still
     * alive.
     */
    fun removeChargeCard() {
        chargeFacade.deleteSavedActiveCharge(activeCharge)
        weakRemoveListener.get()?.removeActiveChargeCard(activeCharge)
    }

    /**
     * Restarts polling with an immediate first poll; getChargeStatus disposes the running poll
     * first.
     */
    fun forceUpdate() {
        getChargeStatus()
    }

    /**
     * Here the previous and new charge are the same object, so their status is equal. Polling then
     * restarts only if its disposable is null or disposed, for example after onViewDetached.
     */
    override fun onViewStart() {
        setActiveCharge(activeCharge)
    }

    override fun onViewDetached() {
        disposeTimer()
        disposeStatusCharging()
    }

    // Poll more often while a charge is starting or stopping
    private fun setCurrentInterval(activeCharge: ActiveCharge?) {
        // 3 s while isStartingOrStopping holds, otherwise 60 s. The field lives in the companion
        // object, so the value is shared by every presenter instance.
        INTERVAL_CURRENT = if (activeCharge != null && activeCharge.isStartingOrStopping) 3L else 60L
    }

    private fun setConnectorText() {
        // With no connector id the view is not touched and keeps whatever text it had.
        if (activeCharge?.connectorId != null)
            view.setConnectorText(viewContext.getString(R.string.active_charging_connector_label, activeCharge?.connectorId))
    }

    private fun setVehicleText() {
        // A new VehicleStore is queried by registration number on every redraw. A vehicle that is
        // not found passes null to the view.
        val vehicle = VehicleStore().findFirstVehicleByRegNumber(activeCharge?.regNo)
        view.setVehicleText(vehicle?.asSpannable())
    }

    private fun setButtons() {
        // The four views are added to the group on each call before one of them is chosen below.
        mutuallyExclusiveVisibility.addView(view.getRemoveChargeButton())
        mutuallyExclusiveVisibility.addView(view.getAbortRequestButton())
        mutuallyExclusiveVisibility.addView(view.getStopChargeButton())
        mutuallyExclusiveVisibility.addView(view.getProgressBar())
        // UNKNOWN and REQUESTED look the same here: the abort button plus the start progress.
        when (activeCharge?.status) {
            null -> mutuallyExclusiveVisibility.setVisibleView(view.getRemoveChargeButton())
            ChargingStatus.UNKNOWN -> {
                mutuallyExclusiveVisibility.setVisibleView(view.getAbortRequestButton())
                view.showProgressChargeStart()
            }
            ChargingStatus.REQUESTED -> {
                mutuallyExclusiveVisibility.setVisibleView(view.getAbortRequestButton())
                view.showProgressChargeStart()
            }
            ChargingStatus.ACTIVE -> {
                view.hideProgressChargeStop()
                mutuallyExclusiveVisibility.setVisibleView(view.getStopChargeButton())
            }
            ChargingStatus.STOPPING -> mutuallyExclusiveVisibility.setVisibleView(view.getProgressBar())
            ChargingStatus.CANCELLED,
            ChargingStatus.STOPPED,
            ChargingStatus.INTERRUPTED -> mutuallyExclusiveVisibility.setVisibleView(view.getRemoveChargeButton())
        }
    }

    private fun setTextFields() {
        // Only ACTIVE runs the ticking timer. The terminal statuses also end polling, so no more
        // updates come until polling is started again.
        when (activeCharge?.status) {
            ChargingStatus.UNKNOWN -> {
                setNeutralState()
                disposeTimer()
            }
            ChargingStatus.REQUESTED -> {
                setStartingState()
                disposeTimer()
            }
            ChargingStatus.ACTIVE -> {
                setActiveState()
                startTimer()
            }
            ChargingStatus.STOPPING -> {
                setStoppingState()
                disposeTimer()
            }
            ChargingStatus.CANCELLED,
            ChargingStatus.STOPPED,
            ChargingStatus.INTERRUPTED -> {
                setStoppedState()
                // When reached from a poll result, this disposes the very stream that delivered
                // that result.
                disposeStatusCharging()
                disposeTimer()
            }
            null -> disposeTimer()
        }
    }

    private fun setActiveState() {
        // The state first shows the server's chargingDuration. The timer started next then
        // overwrites it each second with the time counted from startTime.
        view.setViewState(ChargingActiveState(viewContext, activeDurationText))
        view.startProgressAnimation()
    }

    private fun setNeutralState() {
        view.setViewState(ChargingNeutralState(viewContext))
        view.showProgressAnimation()
    }

    private fun setStartingState() {
        view.setViewState(ChargingStartingState(viewContext))
    }

    private fun setStoppingState() {
        view.setViewState(ChargingStoppingState(viewContext))
        view.showProgressAnimation()
    }

    private fun setStoppedState() {
        view.setViewState(ChargingStoppedState(viewContext,
                formatFee(activeCharge?.feeCents),
                getFinalDurationText()))
        view.hideProgressAnimation()
    }

    private val activeDurationText: String
        get() = TimeHelper.getTimePassed(activeCharge?.chargingDuration, viewContext)

    private fun getFinalDurationText(): String {
        return viewContext.getString(R.string.active_charging_total_duration, TimeHelper.getTimePassed(activeCharge?.chargingDuration, viewContext))
    }

    /**
     * The first tick waits the delay TimeHelper.millisecondToNextSecond gives for now, then ticks
     * every 1000 ms. RxJava's interval emits on the computation scheduler, so subscribeOn does not
     * move the ticks.
     */
    private fun startTimer() {
        disposeTimer()
        countTimerDisposable = Observable
                .interval(TimeHelper.millisecondToNextSecond(System.currentTimeMillis()), 1000, TimeUnit.MILLISECONDS)
                .map {
                    elapsedSecondsFromStart
                }
                .map { TimeHelper.getTimePassed(it, viewContext) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewTimePassed ->
                    view.setDuration(viewTimePassed!!)
                }
    }

    /**
     * The first tick is at 0, so a poll fires at once. Responses come back as items, either an
     * ActiveCharge or an Exception, never as stream errors. A ServiceErrorException ends polling;
     * any other exception is reported and polling goes on.
     */
    private fun getChargeStatus() {
        disposeStatusCharging()
        statusChargingDisposable = Observable.interval(0, INTERVAL_CURRENT, TimeUnit.SECONDS)
                .flatMap { chargeFacade.rxGetChargingStatus(activeCharge?.chargeId) }
                .doOnNext {
                    if (it is ActiveCharge) {
                        chargeFacade.addOrUpdate(it)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(Predicate {
                    // takeUntil passes the matching item through before completing. A
                    // ServiceErrorException therefore also reaches the subscriber, so
                    // updateCardOnException runs twice and the error is reported.
                    when (it) {
                        is ServiceErrorException -> {
                            updateCardOnException()
                            true
                        }
                        else -> false
                    }
                })
                .subscribe { result ->
                    when (result) {
                        is ActiveCharge -> {
                            // The new charge's status is compared with the kept one in
                            // setActiveCharge, which restarts polling with a new interval when the
                            // status changed.
                            logStopCharging(result)
                            setActiveCharge(result)
                        }
                        is Exception -> {
                            updateCardOnException()
                            weakErrorHandler.get()?.handleError(result)
                        }
                    }
                }
    }

    /**
     * Shows the stopped look and the remove button. It marks the local charge CANCELLED without
     * saving it and does not stop polling itself.
     */
    private fun updateCardOnException() {
        mutuallyExclusiveVisibility.setVisibleView(view.getRemoveChargeButton())
        view.hideProgressChargeStop()
        setStoppedState()
        disposeTimer()
        // Set after setStoppedState, so the stopped texts are built from the charge's fee and
        // duration as they were.
        activeCharge?.chargeStatus = ChargingStatus.CANCELLED
    }

    private fun logStopCharging(activeCharge: ActiveCharge) {
        // Only a STOPPED charge with a known fee is logged, once for each polled result that
        // matches.
        if (activeCharge.status == ChargingStatus.STOPPED) {
            activeCharge.feeCents?.let { FbAnalytics.logDoStopCharging(viewContext, it) }
        }
    }

    private fun disposeStatusCharging() {
        // The field keeps the disposed object, which is why setActiveCharge checks isDisposed as
        // well as null.
        statusChargingDisposable?.dispose()
    }

    private fun disposeTimer() {
        countTimerDisposable?.dispose()
    }

    private fun disposeStopCharging() {
        stopChargingDisposable?.dispose()
    }

    private fun formatFee(maybeFee: Int?): String {
        // A missing fee shows the unknown-price text. A fee of 0 is still formatted as an amount
        // in PRECISE mode.
        return if (maybeFee == null) {
            viewContext.getString(R.string.active_charging_unknown_price)
        } else CurrencyFormatter().formatCents(maybeFee, CurrencyDecimalMode.PRECISE)
    }

    companion object {
        // Status polling interval in seconds
        private var INTERVAL_CURRENT: Long = 60
    }

}

/*
 * Runs home-screen parking work: stopping, fetching active parkings from the network or the local
 * store, opening gates and checking status. Results reach the presenter on the main thread. Each
 * Rx request keeps its own Disposable and disposes the earlier one before starting, so only the
 * latest of each kind reports. Status checks run in a nested AsyncTask that calls back into this
 * class through StatusParkingCallbacks, sharing the progressButton field. A ticker aligned to the
 * next second notifies registered callbacks while parkings or a status request exist.
 */
package no.evralia.cardboard.main.home.model

import android.content.Context
import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.main.home.viewholder.HomeFragmentParkingContract
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView
import no.evralia.cardboard.main.parking.active.ActiveParkingTickerCallback
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.main.parking.store.ParkingStore
import no.evralia.cardboard.utils.TimeHelper
import no.evralia.cardboard.view.ProgressButtonRounded
import java.util.concurrent.TimeUnit

class ParkingModel(context: Context, internal val presenter: HomeFragmentParkingContract.Presenter) : StatusParkingCallbacks {
    private val parkingFacade: ParkingFacade by lazy { ParkingFacade(context) }
    /**
     * Callbacks are only added, through addParkingTickerCallback. Every tick calls each of them on
     * the main thread.
     */
    private val parkingTickerCallbacks: MutableList<ActiveParkingTickerCallback> by lazy { mutableListOf<ActiveParkingTickerCallback>() }
    private val parkingStore: ParkingStore by lazy { ParkingStore() }

    private var activeParkingsTickerDisposable: Disposable? = null
    private var extendParkingDisposable: Disposable? = null
    private var stopParkingDisposable: Disposable? = null
    private var activeParkingDisposable: Disposable? = null
    private var cachedParkingsDisposable: Disposable? = null
    private var openParkingFacilityGateDisposable: Disposable? = null

    private var statusParkingTask: StatusParkingTask? = null

    /**
     * The button of the latest status request. It is read by the AsyncTask callbacks to show and
     * hide progress.
     */
    private var progressButton: ProgressButtonRounded? = null

    fun requestStopParking(parkingCardView: ActiveParkingCardView, progressButton: ProgressButtonRounded?) {
        disposeDisposable(stopParkingDisposable)
        stopParkingDisposable = parkingFacade.rxStopParking(parkingCardView.parking)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { parking ->
                    presenter.onStopParkingSuccess(
                        parking,
                        parkingCardView,
                        progressButton
                    )
                },
                { throwable -> presenter.onStopParkingError(throwable as Exception, progressButton) })
    }

    fun requestParkingStatus(parkingId: String, progressButton: ProgressButtonRounded?) {
        // This must run before the field below is replaced, because cancelling hides the progress
        // of the old request's button.
        cancelStatusParkingTask()
        this.progressButton = progressButton
        // An AsyncTask can execute only once, so each request builds a new one.
        statusParkingTask = StatusParkingTask(this)
        statusParkingTask?.execute(parkingId)

        // A non-null parkingId makes shouldStopTicker false, so the ticker always restarts here.
        startOrStopActiveParkingsTicker(parkingId = parkingId)
    }

    private fun cancelStatusParkingTask() {
        statusParkingTask?.let {
            progressButton?.showProgress(false)
            // The task is cancelled and then cleared. Its onCancelled callback arrives later, when
            // statusParkingTask may already hold the next request's task.
            it.cancel(true)
            statusParkingTask = null
        }
    }

    fun requestActiveParkings() {
        disposeDisposable(activeParkingDisposable)
        activeParkingDisposable = parkingFacade.rxFetchActiveParkings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ presenter.onActiveParkingsSuccess(it) },
                { presenter.onActiveParkingsError() })
    }

    fun requestActiveParkingsFromCache() {
        disposeDisposable(cachedParkingsDisposable)
        cachedParkingsDisposable = Observable
            .fromCallable { parkingStore.getActiveParkings() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { cachedParkingList -> presenter.onActiveParkingsSuccess(cachedParkingList) }
    }

    fun requestCachedParkings(): List<Parking> {
        return parkingFacade.cachedParkings
    }

    fun requestDeleteParking(activeParking: Parking) {
        parkingFacade.deleteParking(activeParking)
        // Called with no arguments, the ticker stops only if the store is now empty.
        startOrStopActiveParkingsTicker()
    }

    fun requestOpenParkingFacilityGate(parkingId: String, gateId: String) {
        disposeDisposable(openParkingFacilityGateDisposable)
        openParkingFacilityGateDisposable = parkingFacade.rxOpenParkingFacilityGate(parkingId, gateId)
            .delay(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { presenter.onOpenParkingFacilityGateSuccess() }
            .doOnError { presenter.onOpenParkingFacilityGateError(it as Exception) }
            .subscribe({ }, { })
    }

    fun startOrStopActiveParkingsTicker(activeParkings: List<Parking>? = null, parkingId: String? = null) {
        if (shouldStopTicker(activeParkings, parkingId)) {
            disposeDisposable(activeParkingsTickerDisposable)
        } else {
            // Any running ticker is disposed first, so at most one interval drives the callbacks.
            disposeDisposable(activeParkingsTickerDisposable)
            // The first tick waits for the delay from TimeHelper.millisecondToNextSecond for the
            // current time. After that it ticks every 1000 ms.
            activeParkingsTickerDisposable = Observable.interval(
                TimeHelper.millisecondToNextSecond(System.currentTimeMillis()),
                1000, TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { parkingTickerCallbacks.forEach { tickerCallback -> tickerCallback.onTick() } }
        }
    }

    private fun shouldStopTicker(activeParkings: List<Parking>?, parkingId: String?): Boolean {
        // The ticker stops only when all three hold. For example, an empty list with a non-empty
        // store keeps it running.
        return (activeParkings == null || activeParkings.isEmpty())
                && parkingStore.isEmpty()
                && parkingId == null
    }

    fun disposeParkingDisposables() {
        disposeDisposable(activeParkingDisposable)
        disposeDisposable(cachedParkingsDisposable)
        disposeDisposable(extendParkingDisposable)
        disposeDisposable(stopParkingDisposable)
        disposeDisposable(activeParkingsTickerDisposable)
    }

    private class StatusParkingTask(private val callbacks: StatusParkingCallbacks) : AsyncTask<String, Void, Parking?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            callbacks.onPreExecuteCheckStatus()
        }

        override fun doInBackground(vararg parkingIds: String?): Parking? {
            // Only the first id is used, and the !! throws if it is null.
            val parkingId = parkingIds[0]
            return callbacks.checkParkingStatus(parkingId!!)
        }

        /**
         * This is not called after cancel; one of the onCancelled overloads runs instead.
         */
        override fun onPostExecute(result: Parking?) {
            callbacks.onPostExecuteCheckStatus(result)
        }

        override fun onCancelled(result: Parking?) {
            super.onCancelled(result)
            callbacks.onCheckParkingStatusCancelled()
        }

        /**
         * Both cancel overloads lead to the same callback.
         */
        override fun onCancelled() {
            super.onCancelled()
            callbacks.onCheckParkingStatusCancelled()
        }
    }

    override fun onPreExecuteCheckStatus() {
        progressButton?.showProgress(true)
    }

    override fun checkParkingStatus(parkingId: String): Parking? {
        return try {
            parkingFacade.checkParkingStatus(parkingId)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    override fun onPostExecuteCheckStatus(parking: Parking?) {
        progressButton?.showProgress(false)
        // A null status skips the presenter, leaving the button with its progress hidden.
        parking?.let {
            presenter.onParkingStatusSuccess(parking, progressButton)
        }
    }

    override fun onCheckParkingStatusCancelled() {
        // The spinner is hidden only if no newer task has been started. This keeps a replaced
        // task's cancel from hiding the new request's progress.
        if (statusParkingTask == null) progressButton?.showProgress(false)
    }

    private fun disposeDisposable(disposable: Disposable?) {
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    fun addParkingTickerCallback(parkingTickerCallback: ActiveParkingTickerCallback) {
        parkingTickerCallbacks.add(parkingTickerCallback)
    }
}

/*
 * Fetches active charges from a ChargeFacade off the main thread, writes each one back through
 * addOrUpdate, and hands the list to the presenter on the main thread. Only one fetch subscription
 * is held at a time. A new request disposes the previous one, and disposeGetAllActiveCharge ends
 * it when the caller is done. Cached reads and deletes go straight to the facade on the calling
 * thread.
 */
package no.evralia.cardboard.main.home.model

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.main.charging.active.ActiveChargeStore
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.active.ChargingComparator
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.home.presenter.HomeFragmentContract

class ChargingModel(context: Context, private val presenter: HomeFragmentContract.Presenter) {
    /**
     * The facade is given its own ActiveChargeStore, ordered by a ChargingComparator.
     */
    private val chargeFacade: ChargeFacade = ChargeFacade(context, ActiveChargeStore(ChargingComparator()))
    private var getAllActiveChargeDisposable: Disposable? = null

    fun requestAllActiveCharge() {
        // Disposing first stops an earlier, slower fetch from delivering an older list after a
        // newer one.
        disposeGetAllActiveCharge()
        getAllActiveChargeDisposable = chargeFacade.rxGetAllActiveCharge()
            .subscribeOn(Schedulers.io())
            .concatMap { activeChargeList ->
                if (activeChargeList.isEmpty()) {
                    // An empty result still reaches the presenter as an empty list, so the screen
                    // can clear charges it shows.
                    Observable.just(emptyList())
                } else {
                    // This runs on the emitting thread, before observeOn, so the writes happen
                    // before the switch to the main thread.
                    activeChargeList.forEach { activeCharge ->
                        chargeFacade.addOrUpdate(activeCharge)
                    }
                    Observable.just(activeChargeList)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { activeChargeList -> presenter.onActiveChargeSuccess(activeChargeList) },
                { it.printStackTrace() })
    }

    fun requestCachedActiveCharge(): List<ActiveCharge> {
        return chargeFacade.cachedActiveCharge
    }

    fun requestDeleteSavedActiveCharge(activeCharge: ActiveCharge) {
        chargeFacade.deleteSavedActiveCharge(activeCharge)
    }

    fun disposeGetAllActiveCharge() {
        // Does nothing if no fetch was started or it has already ended.
        getAllActiveChargeDisposable?.takeIf { !it.isDisposed }?.dispose()
    }
}

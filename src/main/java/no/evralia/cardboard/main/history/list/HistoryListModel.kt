/*
 * Fetches order history pages through historyFacade on the io scheduler and hands each result or
 * error to the presenter on the main thread. Both init and the assignment of historyFacade must
 * happen before any request, because presenter and historyFacade are lateinit. First-page results
 * are passed with true and next-page results with false. Only next-page requests change isRunning,
 * which is read through getIsRunning. Every subscription goes into one CompositeDisposable, which
 * disposeDisposable releases.
 */
package no.evralia.cardboard.main.history.list

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import no.evralia.cardboard.main.history.comm.HistoryFacade
import no.evralia.cardboard.main.history.domain.OrderHistoryItem

class HistoryListModel {

    private lateinit var presenter: HistoryActivityContract.Presenter

    lateinit var historyFacade: HistoryFacade
    private val disposables = CompositeDisposable()
    private var isRunning: Boolean = false

    fun init(presenter: HistoryActivityContract.Presenter) {
        this.presenter = presenter
    }

    fun requestFirstPageHistoryItems() {
        val disposable = Observable.fromCallable { historyFacade.loadFirstPage() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderHistoryItemList -> presenter.onHistoryItemsFetched(true, orderHistoryItemList) }
                ) { throwable -> presenter.onHistoryItemsError(throwable as Exception) }
        disposables.add(disposable)
    }

    fun requestNextPageHistoryItems() {
        // isRunning is set before subscribing and cleared in both the success and error callbacks,
        // which run on the main thread.
        setIsRunning(true)
        val disposable = Observable.fromCallable { historyFacade.loadNextPage() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { orderHistoryItemList ->
                            setIsRunning(false)
                            presenter.onHistoryItemsFetched(false, orderHistoryItemList)
                        }
                ) { throwable ->
                    setIsRunning(false)
                    presenter.onHistoryItemsError(throwable as Exception)
                }
        disposables.add(disposable)
    }

    fun clearCache() {
        historyFacade.clearCache()
    }

    fun hasMorePages(): Boolean {
        return historyFacade.hasMorePages()
    }

    fun hasCachedItems(): Boolean {
        return historyFacade.hasCachedItems()
    }

    fun getFirstPageCache(): List<OrderHistoryItem> {
        return historyFacade.firstPageCache
    }

    private fun setIsRunning(isRunning: Boolean) {
        this.isRunning = isRunning
    }

    fun getIsRunning(): Boolean {
        return isRunning
    }

    fun disposeDisposable() {
        if (!disposables.isDisposed) {
            // Once a CompositeDisposable is disposed, RxJava disposes anything added to it later
            // at once, so requests made after this call deliver nothing to the presenter.
            disposables.dispose();
        }
    }
}

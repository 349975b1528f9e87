/*
 * Keeps the home screen's service messages current. One call reads the filtered cached messages
 * once. Another polls the server on a timer, stamps the update time and saves each fetched
 * message. Both pass their lists to the presenter's onServiceMessagesSuccess. Each request first
 * disposes its own earlier subscription, and disposeServiceMessageDisposables ends both, which
 * stops polling.
 */
package no.evralia.cardboard.main.home.model

import android.content.Context

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import no.evralia.cardboard.main.home.presenter.HomeFragmentContract
import no.evralia.cardboard.main.servicemessage.ServiceMessageFacade
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage
import no.evralia.cardboard.main.servicemessage.store.RemovedServiceMessageStore
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageStore
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageUpdatedAtStore

class ServiceMessageModel(context: Context, private val presenter: HomeFragmentContract.Presenter) {
    private val serviceMessageFacade: ServiceMessageFacade = ServiceMessageFacade(
        context,
        ServiceMessageStore(),
        RemovedServiceMessageStore(context),
        ServiceMessageUpdatedAtStore(context)
    )

    /**
     * Polling subscription, replaced on every requestServiceMessages call.
     */
    private var serviceMessageDisposable: Disposable? = null
    private var cacheServiceMessageDisposable: Disposable? = null

    fun requestServiceMessagesFromCache() {
        disposeCacheServiceMessageDisposable()
        // No schedulers are set here, so the presenter callback runs on whichever thread the
        // facade's cache observable emits on; errors are only printed.
        cacheServiceMessageDisposable = serviceMessageFacade.rxGetFilteredServiceMessagesFromCache()
            .subscribe({ serviceMessages -> presenter.onServiceMessagesSuccess(serviceMessages) },
                { error -> error.printStackTrace() })
    }

    private fun disposeCacheServiceMessageDisposable() {
        if (cacheServiceMessageDisposable != null && !cacheServiceMessageDisposable!!.isDisposed) {
            cacheServiceMessageDisposable!!.dispose()
        }
    }

    fun requestServiceMessages() {
        // Disposing first keeps a single polling loop alive. An error ends the stream, so polling
        // resumes only when this method is called again.
        disposeServiceMessageDisposable()
        // The first fetch comes after timeToNextUpdate ms, then one every millisBetweenUpdates ms;
        // 0 and 60000 would fetch at once, then once a minute. flatMap does not cancel a fetch
        // still running when the next tick arrives.
        serviceMessageDisposable = Observable.interval(serviceMessageFacade.timeToNextUpdate,
            serviceMessageFacade.millisBetweenUpdates, TimeUnit.MILLISECONDS)
            .flatMap { serviceMessageFacade.rxGetFilteredServiceMessages() }
            .doOnNext { list ->
                serviceMessageFacade.setUpdatedAt(System.currentTimeMillis())
                // The timestamp and saves run before observeOn switches to the main thread, so
                // they are done before the presenter sees the list.
                for (serviceMessage in list) {
                    serviceMessageFacade.saveServiceMessage(serviceMessage)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newServiceMessageList -> presenter.onServiceMessagesSuccess(newServiceMessageList) },
                { error -> error.printStackTrace() })
    }

    private fun disposeServiceMessageDisposable() {
        if (serviceMessageDisposable != null && !serviceMessageDisposable!!.isDisposed) {
            serviceMessageDisposable!!.dispose()
        }
    }

    fun removeServiceMessage(serviceMessage: ServiceMessage) {
        serviceMessageFacade.removeServiceMessage(serviceMessage)
    }

    fun disposeServiceMessageDisposables() {
        disposeServiceMessageDisposable()
        disposeCacheServiceMessageDisposable()
    }

}

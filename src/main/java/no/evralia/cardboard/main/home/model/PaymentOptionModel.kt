/*
 * Fetches payment options on an IO thread and delivers them to the presenter on the main thread.
 * Only one fetch subscription is kept at a time. hasPaymentOptions reads the facade's cache
 * synchronously and starts no fetch.
 */
package no.evralia.cardboard.main.home.model

import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.main.home.presenter.HomeFragmentContract
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade

/** Loads the user's payment options for the home screen (info card and card reminders). */
class PaymentOptionModel(context: Context, private val presenter: HomeFragmentContract.Presenter) {
    private val paymentOptionsFacade = PaymentOptionsFacade(context)
    private var paymentOptionDisposable: Disposable? = null

    fun hasPaymentOptions(): Boolean = paymentOptionsFacade.getCachedPaymentOptions().isNotEmpty()

    /** Errors are dropped: the cached state stays as it is. */
    fun requestPaymentOptions() {
        // Any earlier fetch is disposed first, so a stale result cannot arrive after a newer one.
        disposePaymentOptionDisposable()
        paymentOptionDisposable = paymentOptionsFacade.rxFetchPaymentOptions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result is List<*>) {
                    // A result that is not a List is ignored. List elements that are not
                    // PaymentOption are dropped.
                    presenter.onPaymentOptionSuccess(result.filterIsInstance<PaymentOption>())
                }
            }, { it.printStackTrace() })
    }

    fun disposePaymentOptionDisposable() {
        // Disposing twice does nothing, and a null disposable is skipped.
        paymentOptionDisposable?.takeIf { !it.isDisposed }?.dispose()
    }
}

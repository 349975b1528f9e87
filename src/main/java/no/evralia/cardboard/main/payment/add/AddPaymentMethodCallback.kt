package no.evralia.cardboard.main.payment.add

import android.net.Uri

/**
 * Events of the add-payment web flow, reported by AddPaymentMethodWebViewClient.
 */
interface AddPaymentMethodCallback {
    /** The PSP pages navigated to the app's return URI; the option can now be finalized. */
    fun onAddPaymentMethodOperationInitialized(uri: Uri)
    fun onAddPaymentMethodWebPageLoadStarted()
    fun onAddPaymentMethodWebPageLoadFinished()
    fun onAddPaymentMethodWebError(exception: Exception)
}

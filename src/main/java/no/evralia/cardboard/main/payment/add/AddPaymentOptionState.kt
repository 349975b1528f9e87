/*
 * States of adding a payment option: loading, the web page loaded, a fetched redirect URL, and
 * finally Success with the new option or Error with its exception.
 */
package no.evralia.cardboard.main.payment.add

import no.evralia.cardboard.main.payment.PaymentOption

sealed class AddPaymentOptionState {
    object Loading : AddPaymentOptionState()
    object WebPageLoaded : AddPaymentOptionState()
    data class FetchedRedirectUri(val url: String) : AddPaymentOptionState()
    data class Success(val paymentOption: PaymentOption) : AddPaymentOptionState()
    data class Error(val exception: Exception) : AddPaymentOptionState()
}

/*
 * Callback for a tap on a payment option's content.
 */
package no.evralia.cardboard.main.payment.list

import no.evralia.cardboard.main.payment.PaymentOption

interface SelectablePaymentListListener {
    fun onPaymentContentClicked(paymentOption: PaymentOption)
}

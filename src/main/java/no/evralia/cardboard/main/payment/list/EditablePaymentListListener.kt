/*
 * Callbacks from an editable payment list: delete an option, make one the default, or edit a
 * reference's note up to maxLength.
 */
package no.evralia.cardboard.main.payment.list

import no.evralia.cardboard.main.payment.PaymentOption

interface EditablePaymentListListener {
    fun onPaymentDeleteClicked(paymentOption: PaymentOption)
    fun onDefaultButtonClicked(paymentOption: PaymentOption)
    fun onUserNoteClicked(referenceId: String, currentNote: String?, maxLength: Int)
}

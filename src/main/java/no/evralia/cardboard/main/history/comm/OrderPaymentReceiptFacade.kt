/*
 * Fetches the payment receipt for one history item through a new OrderPaymentReceiptRequest on
 * each call and maps it to an OrderPaymentReceipt, parsing the paid time with DateParser.
 */
package no.evralia.cardboard.main.history.comm

import android.content.Context
import no.evralia.cardboard.main.history.domain.OrderPaymentReceipt
import no.evralia.cardboard.transport.TOrderPaymentReceiptResponse
import no.evralia.cardboard.utils.date.DateParser

class OrderPaymentReceiptFacade(private val context: Context) {

    fun getOrderPaymentReceipt(itemId: String): OrderPaymentReceipt? {
        val response = OrderPaymentReceiptRequest(
            context
        ).execute(itemId)
        return response.toDomain()
    }

    /**
     * Yields null when the response has no receipt; exceptions from execute are not caught and
     * reach the caller.
     */
    private fun TOrderPaymentReceiptResponse.toDomain() = this.receipt?.let {
        OrderPaymentReceipt(
            itemId = it.itemId,
            paymentOptionName = it.paymentOptionName,
            paidAt = DateParser.parseDateTime(it.paidAt),
            companyName = it.companyName,
            orgNo = it.orgNo
        )
    }
}

/*
 * Builds a GET request to /order/payment with the item id in the itemId parameter and runs it
 * through an executor from RequestExecutorFactory, which yields a TOrderPaymentReceiptResponse.
 */
package no.evralia.cardboard.main.history.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TOrderPaymentReceiptResponse

class OrderPaymentReceiptRequest(context: Context) {
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    @Throws(RequestExecutorException::class)
    fun execute(itemId: String): TOrderPaymentReceiptResponse {
        val request = createRequest(itemId)
        return requestExecutor.execute(
            request,
            TOrderPaymentReceiptResponse::class.java
        ) as TOrderPaymentReceiptResponse
    }

    private fun createRequest(itemId: String): Request {
        val request = RequestFactory.createGetRequest("/order/payment")

        request.addParam("itemId", itemId)
        return request
    }

    companion object
}

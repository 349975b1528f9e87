/*
 * Asks the server to make one payment option, named by its referenceId, the default. It returns
 * the full list of payment options the server sends back. The referenceId is wrapped in a
 * TSetDefaultPaymentOptionRequest and posted to the setdefault path with an executor built from
 * the context.
 */
package no.evralia.cardboard.main.payment.comm

import android.content.Context

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.request.Request

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPaymentOptionsResponse
import no.evralia.cardboard.transport.TSetDefaultPaymentOptionRequest

class UpdateDefaultPaymentOptionRequest(context: Context) {
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    @Throws(RequestExecutorException::class)
    fun updateDefault(referenceId: String): TPaymentOptionsResponse {
        val request = createUpdateDefaultRequest(referenceId)
        // RequestExecutorException goes to the caller. A result of another type fails with
        // ClassCastException at this cast.
        return requestExecutor.execute(request, TPaymentOptionsResponse::class.java) as TPaymentOptionsResponse
    }

    private fun createUpdateDefaultRequest(referenceId: String): Request {
        return RequestFactory.createPostRequest(PATH, createTransportRequest(referenceId))
    }

    /**
     * Only referenceId is set on the transport request; no other field is filled here.
     */
    private fun createTransportRequest(referenceId: String): TSetDefaultPaymentOptionRequest {
        val transportRequest = TSetDefaultPaymentOptionRequest()
        transportRequest.referenceId = referenceId
        return transportRequest
    }

    companion object {
        private const val PATH = "/pay/setdefault"
    }
}

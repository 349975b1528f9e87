/*
 * Sends a user's note for one payment option to the server and returns the server's updated list
 * of payment options. Each instance builds its own request executor from the given context. The
 * transport object is posted as the request body.
 */
package no.evralia.cardboard.main.payment.comm

import android.content.Context

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.request.Request

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPaymentOptionNoteRequest
import no.evralia.cardboard.transport.TPaymentOptionsResponse

class PaymentOptionUserNoteRequest(context: Context) {
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    @Throws(RequestExecutorException::class)
    fun updateUserNote(transport: TPaymentOptionNoteRequest): TPaymentOptionsResponse {
        val request = createUpdateUserNoteRequest(transport)
        // A call that throws RequestExecutorException passes it to the caller. A result that is
        // not a TPaymentOptionsResponse fails with ClassCastException.
        return requestExecutor.execute(request, TPaymentOptionsResponse::class.java) as TPaymentOptionsResponse
    }

    private fun createUpdateUserNoteRequest(request: TPaymentOptionNoteRequest): Request {
        return RequestFactory.createPostRequest(PATH, request)
    }

    companion object {
        private const val PATH = "/pay/label"
    }
}

/*
 * Fetches a permit page by path with a GET request and passes the decoded response to
 * PermitPageMarshaller, returning the domain page, or null when the executor returns nothing.
 */
package no.evralia.cardboard.permit.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPermitPageResponse

class PermitPageRequest(context: Context) {
    /**
     * Built on the first loadPermitPage call from the constructor's context, then reused for later
     * calls.
     */
    private val requestExecutor: RequestExecutor<*> by lazy {
        RequestExecutorFactory.create(context)
    }

    /**
     * Executor failures reach the caller as RequestExecutorException.
     */
    @Throws(RequestExecutorException::class)
    fun loadPermitPage(path: String): no.evralia.cardboard.permit.domain.PermitPage? {
        val request = RequestFactory.createGetRequest(path)
        return (requestExecutor.execute(
            request,
            TPermitPageResponse::class.java
        ) as TPermitPageResponse?)?.let { PermitPageMarshaller.toDomain(it) }
    }
}

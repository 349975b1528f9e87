/*
 * Fetches the permit list by posting to the configured path and casting the executor's result to
 * the permit list response. hasValidPath lets callers skip the call when the path is null or
 * empty.
 */
package no.evralia.cardboard.main.product.comm

import android.content.Context

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPermitListResponse

class PermitListRequest(private val requestExecutor: RequestExecutor<*>, private val path: String?) {

    /**
     * Builds its executor from the context.
     */
    constructor(context: Context, pathToMyPermits: String?) : this(RequestExecutorFactory.create(context), pathToMyPermits)

    @Throws(RequestExecutorException::class)
    fun fetchPermits(): TPermitListResponse {
        val request = RequestFactory.createPostRequest(path, "")
        return requestExecutor.execute(request, TPermitListResponse::class.java) as TPermitListResponse
    }

    fun hasValidPath(): Boolean = !path.isNullOrEmpty()
}

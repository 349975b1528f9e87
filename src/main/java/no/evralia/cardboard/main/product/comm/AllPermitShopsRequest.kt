/*
 * Fetches the list of permit shops with a GET to the configured path and returns the executor's
 * result cast to the shops response type, which may be null.
 */
package no.evralia.cardboard.main.product.comm

import android.content.Context

import com.tortevio.aquarius_http.exception.RequestExecutorException

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPermitShopsResponse

/**
 * Fetches the permit shop list. The path may be null.
 */
class AllPermitShopsRequest(
        context: Context,
        private val pathToShops: String?
) {
    /**
     * The executor is created once per instance from the context and reused for every fetch.
     */
    private var requestExecutor = RequestExecutorFactory.create(context)

    @Throws(RequestExecutorException::class)
    fun fetchAvailableProducts(): TPermitShopsResponse? {
        val getParkoShopsRequest = RequestFactory.createGetRequest(pathToShops)
        return requestExecutor.execute(getParkoShopsRequest, TPermitShopsResponse::class.java) as TPermitShopsResponse?
    }

    fun hasValidPath(): Boolean = !pathToShops.isNullOrEmpty()

}

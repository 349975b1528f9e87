package no.evralia.cardboard.comm

import no.evralia.columbia.transport.TBaseResponse
import no.evralia.columbia.transport.TResultCode

/**
 * Result of a request for callers that handle failures as values instead of exceptions.
 */
sealed class ParkoRequestResponse<out T> {
    data class Success<out T>(val data: T) : ParkoRequestResponse<T>()

    data class Error(val exception: Exception) : ParkoRequestResponse<Nothing>()

    companion object {
        /** True for a non-null response whose resultCode is SUCCESS. */
        @JvmStatic
        fun isSuccess(response: TBaseResponse?): Boolean =
            response != null && response.resultCode == TResultCode.SUCCESS
    }
}

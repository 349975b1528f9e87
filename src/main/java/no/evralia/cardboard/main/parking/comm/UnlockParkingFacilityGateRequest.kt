/*
 * Asks the server to unlock a gate for a parking. It copies the two ids into a
 * TParkingUnlockGateRequest and posts it to PATH. The reply comes back synchronously, through the
 * executor created from the context at construction.
 */
package no.evralia.cardboard.main.parking.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TParkingUnlockGateRequest
import no.evralia.columbia.transport.TBaseResponse

class UnlockParkingFacilityGateRequest(context: Context) {

    private var requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    /**
     * Executor failures reach the caller as RequestExecutorException. The annotation declares this
     * for Java callers.
     */
    @Throws(RequestExecutorException::class)
    fun unlockGate(parkingId: String, gateId: String): TBaseResponse {
        val request = createUnlockParkingFacilityGateRequest(parkingId, gateId)
        // The cast assumes the executor returns the requested TBaseResponse type.
        return requestExecutor.execute(request, TBaseResponse::class.java) as TBaseResponse
    }

    private fun createUnlockParkingFacilityGateRequest(parkingId: String, gateId: String): Request {
        val tRequest = TParkingUnlockGateRequest()
        tRequest.parkingId = parkingId
        tRequest.gateId = gateId
        return RequestFactory.createPostRequest(PATH, tRequest)
    }

    companion object {
        private const val PATH = "parking/zone/unlock"
    }
}

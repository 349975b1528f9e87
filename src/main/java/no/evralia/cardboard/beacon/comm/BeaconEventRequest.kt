/*
 * Builds a GET request on the given path with beaconId as a parameter, runs it through a
 * context-built executor and casts the result.
 */
package no.evralia.cardboard.beacon.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TBeaconEventsResponse

class BeaconEventRequest(context: Context, private val path: String) {

    /**
     * Each instance creates its own executor, and the facade builds one instance per call.
     */
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    fun fetchBeaconEvents(beaconId: String): TBeaconEventsResponse {
        val request: Request = RequestFactory.createGetRequest(path)
        request.addParam("beaconId", beaconId)
        // The non-null cast throws if the executor returns null or another type.
        return requestExecutor.execute(
            request,
            TBeaconEventsResponse::class.java
        ) as TBeaconEventsResponse
    }
}

/*
 * Builds GET requests for the facilities service paths, runs them through the given executor, and
 * parses each body into the requested transport response class. Each fetch returns null without
 * sending a request when the service or its matching path is missing.
 */
package no.evralia.cardboard.main.parkingfacility.comm

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.login.services.client.FacilitiesService
import no.evralia.cardboard.transport.TMapLayersResponse
import no.evralia.cardboard.transport.TParkingFacilitiesResponse

class ParkingFacilitiesRequest(
        private val parkingFacilityService: FacilitiesService?,
        private val requestExecutor: RequestExecutor<*>
) {

    fun fetchFacilities(): TParkingFacilitiesResponse? {
        val parkingEndpointPath = parkingFacilityService?.servicePath ?: return null
        return execute(getRequest(parkingEndpointPath), TParkingFacilitiesResponse::class.java)
    }

    fun  fetchFacilitiesMapLayers(): TMapLayersResponse? {
        val parkingEndpointPath = parkingFacilityService?.mapServicePath ?: return null
        return execute(getRequest(parkingEndpointPath), TMapLayersResponse::class.java)
    }

    private fun getRequest(requestUrl: String): Request = RequestFactory.createGetRequest(requestUrl)

    /**
     * The result type comes from classOfT, so each caller gets back the parsed response class it
     * asked for.
     */
    private fun <T> execute(request: Request, classOfT: Class<T>): T {
        return requestExecutor.execute(
                request,
                classOfT
        )
    }

}

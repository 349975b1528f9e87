/*
 * Sends a new licence plate number for an existing parking and returns the typed update response.
 * editParking has createUpdateParkingRequest build the body, wraps it in a POST to
 * "/parking/update", and runs it through the executor made from the context at construction.
 */
package no.evralia.cardboard.main.parking.edit

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TUpdateParkingLicencePlateNumberRequest
import no.evralia.cardboard.transport.TUpdateParkingLicencePlateNumberResponse

class EditParkingRequest(context: Context) {

    private val requestExecutor: RequestExecutor<*>? = RequestExecutorFactory.create(context)

    fun editParking(parkingId: String, updatedLpn: String): TUpdateParkingLicencePlateNumberResponse {
        val request = createRequest(parkingId, updatedLpn)
        // The executor is nullable. If it is null, the safe call yields null, and the cast to the
        // non-null response type then throws instead of returning. Errors from execute are not
        // caught here, so they pass straight to the caller.
        return requestExecutor?.execute(request, TUpdateParkingLicencePlateNumberResponse::class.java) as TUpdateParkingLicencePlateNumberResponse
    }

    private fun createRequest(parkingId: String, updatedLpn: String): Request {
        return RequestFactory.createPostRequest("/parking/update", createUpdateParkingRequest(parkingId, updatedLpn))
    }

    /**
     * The updated plate passed to editParking as updatedLpn arrives here as regNo and is set on
     * the request body next to the parking id.
     */
    private fun createUpdateParkingRequest(parkingId: String, regNo: String): TUpdateParkingLicencePlateNumberRequest {
        val editParkingRequest = TUpdateParkingLicencePlateNumberRequest()
        editParkingRequest.parkingId = parkingId
        editParkingRequest.regNo = regNo
        return editParkingRequest
    }
}

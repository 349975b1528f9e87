/*
 * Sends permit updates as POST requests to the configured update path. update and updateGate share
 * createTransportRequest. updateGate also passes a gate id and an optional device location, while
 * update leaves both null. The form may be null and is handed to the field marshaller either way.
 * The action type is converted by PermitShopMarshaller before sending.
 */
package no.evralia.cardboard.main.product.comm

import android.content.Context
import android.location.Location

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldMarshaller
import no.evralia.cardboard.main.product.permit.PermitActionType
import no.evralia.cardboard.transport.TPermitUpdateRequest
import no.evralia.cardboard.transport.TPermitUpdateResponse
import no.evralia.cardboard.transport.TPosition

class UpdatePermitRequest(private val requestExecutor: RequestExecutor<*>, private val pathToUpdatePermit: String?) {

    /**
     * Builds the executor from the context, leaving only the path to the caller.
     */
    constructor(context: Context, pathToUpdatePermit: String?) : this(RequestExecutorFactory.create(context), pathToUpdatePermit)

    @Throws(RequestExecutorException::class)
    fun update(form: InputForm?, permitId: String, actionType: PermitActionType): TPermitUpdateResponse {
        val updateRequest = createTransportRequest(form, permitId, actionType)
        val request = RequestFactory.createPostRequest(pathToUpdatePermit, updateRequest)
        return requestExecutor.execute(request, TPermitUpdateResponse::class.java) as TPermitUpdateResponse
    }

    @Throws(RequestExecutorException::class)
    fun updateGate(form: InputForm?, permitId: String, actionType: PermitActionType, gateId: String?, location: Location?): TPermitUpdateResponse {
        val updateRequest = createTransportRequest(form, permitId, actionType, gateId, location)
        val request = RequestFactory.createPostRequest(pathToUpdatePermit, updateRequest)
        return requestExecutor.execute(request, TPermitUpdateResponse::class.java) as TPermitUpdateResponse
    }

    /**
     * Gate id and location default to null, so update can call this with the first three arguments
     * only.
     */
    private fun createTransportRequest(form: InputForm?, permitId: String, type: PermitActionType?, gateId: String? = null, location: Location? = null): TPermitUpdateRequest {
        val permitUpdateRequest = TPermitUpdateRequest()
        permitUpdateRequest.permitId = permitId
        permitUpdateRequest.action = PermitShopMarshaller.toTransportPermitActionType(type)
        permitUpdateRequest.formData = InputFieldMarshaller.toTransportFormFieldValues(form)
        permitUpdateRequest.gateId = gateId
        // Position is set only when a location is given, copying latitude and longitude in
        // degrees. With a null location the position field is left unset.
        location?.let {
            val position = TPosition()
            position.latitude = it.latitude
            position.longitude = it.longitude
            permitUpdateRequest.position = position
        }
        return permitUpdateRequest
    }

    /**
     * Uses isNullOrBlank, so a path of only whitespace also counts as invalid here.
     */
    fun hasValidPath(): Boolean = !pathToUpdatePermit.isNullOrBlank()
}

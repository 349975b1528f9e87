/*
 * Fetches the realtime dialog message for one permit through a GET that carries the permit id as
 * the permitId parameter. A response rejected by the shared success check becomes a
 * ServiceErrorException with the server's error message. A null converted dialog message also
 * throws, so a normal return is never null even though the type is nullable.
 */
package no.evralia.cardboard.main.product.comm

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.exception.ServiceErrorException

import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.main.product.permit.PermitDialogMessage
import no.evralia.cardboard.transport.TDialogMessageResponse

class FetchRealtimeDialogRequest(private val requestExecutor: RequestExecutor<*>, private val pathToRealtimeDialog: String) {

    @Throws(RequestExecutorException::class)
    fun fetchDialog(permitId: String): PermitDialogMessage? {
        val getRealtimeDialogRequest = RequestFactory.createGetRequest(pathToRealtimeDialog)
        getRealtimeDialogRequest.addParam("permitId", permitId)
        val realtimeDialogResponse = requestExecutor.execute(getRealtimeDialogRequest, TDialogMessageResponse::class.java) as TDialogMessageResponse
        if (!ParkoRequestResponse.isSuccess(realtimeDialogResponse)) throw ServiceErrorException(realtimeDialogResponse.errorMessage)
        return PermitShopMarshaller.toPermitDialogMessage(realtimeDialogResponse.dialogMessage) ?: throw ServiceErrorException("dialogMessage is null, should not happen")
    }

}

/*
 * Asks the server for order availability of a product variant, given the entered form data.
 * fetchOrderInfo posts the request and reports the outcome as a ParkoRequestResponse instead of
 * throwing. Success carries the domain Availability. Error carries either a ServiceErrorException
 * with the server message or any exception thrown along the way.
 */
package no.evralia.cardboard.main.product.comm

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.ServiceErrorException

import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.permit.domain.Availability
import no.evralia.cardboard.transport.TFormFieldValue
import no.evralia.cardboard.transport.TPermitOrderRequest
import no.evralia.cardboard.transport.TPermitOrderResponse

class UpdateOrderInfoRequest(private val requestExecutor: RequestExecutor<*>, private val pathToRequestOrder: String) {
    fun fetchOrderInfo(productVariantId: String, formData: Map<String, String>): ParkoRequestResponse<Availability> {
        try {
            val productOrderRequest = TPermitOrderRequest()
            productOrderRequest.productVariantId = productVariantId
            // Each map entry becomes one name/value field, in the map's iteration order. For
            // example, a single entry with key plate and value AB1 yields a one-element array
            // whose field has name plate and value AB1.
            productOrderRequest.formData = formData
                    .map { entry ->
                        TFormFieldValue().apply {
                            name = entry.key
                            value = entry.value
                        }
                    }
                    .toTypedArray()

            val orderInfoRequest = RequestFactory.createPostRequest(pathToRequestOrder, productOrderRequest)
            val productOrderResponse = requestExecutor.execute(orderInfoRequest, TPermitOrderResponse::class.java) as TPermitOrderResponse
            return if (ParkoRequestResponse.isSuccess(productOrderResponse))
                ParkoRequestResponse.Success(Availability.toDomain(productOrderResponse.availability))
            else
                ParkoRequestResponse.Error(ServiceErrorException(productOrderResponse.errorMessage))

        } catch (e: Exception) {
            return ParkoRequestResponse.Error(e)
        }
    }

}

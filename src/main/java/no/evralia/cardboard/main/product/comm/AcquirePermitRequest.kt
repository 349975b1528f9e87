/*
 * Builds and sends the POST that acquires a permit for a product variant. aquirePermit wraps the
 * variant id, the optional payment option and the form's field values in a transport request. It
 * posts that request to the path given at construction and casts the executor's result to the
 * acquisition response. Callers can check hasValidPath before sending, because the path may be
 * null or empty.
 */
package no.evralia.cardboard.main.product.comm

import android.content.Context

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.request.Request

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldMarshaller
import no.evralia.cardboard.transport.TPermitAquisitionRequest
import no.evralia.cardboard.transport.TPermitAquisitionResponse

class AcquirePermitRequest(private val requestExecutor: RequestExecutor<*>, private val path: String?) {

    /**
     * The secondary constructor gets the executor from the factory using the context, so callers
     * only supply the path.
     */
    constructor(context: Context, pathToAquirePermit: String?) : this(RequestExecutorFactory.create(context), pathToAquirePermit)

    @Throws(RequestExecutorException::class)
    fun aquirePermit(variantId: String, paymentOptionId: String?, inputForm: InputForm): TPermitAquisitionResponse {
        val aquirePermitRequest = createAquireProductRequest(variantId, paymentOptionId, inputForm)
        return requestExecutor.execute(aquirePermitRequest, TPermitAquisitionResponse::class.java) as TPermitAquisitionResponse
    }

    private fun createAquireProductRequest(productVariantId: String, paymentOptionId: String?, form: InputForm): Request = RequestFactory.createPostRequest(path, createTransportRequest(productVariantId, paymentOptionId, form))

    private fun createTransportRequest(productVariantId: String, paymentOptionId: String?, form: InputForm): TPermitAquisitionRequest {
        val permitAquisitionRequest = TPermitAquisitionRequest()
        permitAquisitionRequest.productVariantId = productVariantId
        permitAquisitionRequest.paymentOptionId = paymentOptionId
        // Form values go through the shared field marshaller, the same conversion the permit
        // update request uses.
        permitAquisitionRequest.formData = InputFieldMarshaller.toTransportFormFieldValues(form)
        return permitAquisitionRequest
    }

    fun hasValidPath(): Boolean = !path.isNullOrEmpty()
}

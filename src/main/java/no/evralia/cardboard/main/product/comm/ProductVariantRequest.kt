/*
 * Issues GET requests for a product variant in one of two ways. One goes to the path from a string
 * resource with the variant id as the variantId parameter; the other goes to a caller-given path
 * with no parameters. Both the executor and the resource path are resolved lazily on first use.
 */
package no.evralia.cardboard.main.product.comm

import android.content.Context

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException

import no.evralia.cardboard.R
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPermitProductResponse

class ProductVariantRequest(context: Context) {

    private val requestExecutor: RequestExecutor<*> by lazy { RequestExecutorFactory.create(context) }
    /**
     * Read from resources once and then cached by lazy.
     */
    private val path: String? by lazy { context.getString(R.string.com_path_product_variant) }

    @Throws(RequestExecutorException::class)
    fun fetchProductVariantById(productVariantId: String): TPermitProductResponse {
        val getProductVariantRequest = RequestFactory.createGetRequest(path)
        getProductVariantRequest.addParam("variantId", productVariantId)
        return requestExecutor.execute(getProductVariantRequest, TPermitProductResponse::class.java) as TPermitProductResponse
    }

    /**
     * Checks only the resource path, which fetchProductVariantByPath does not use.
     */
    fun pathIsValid(): Boolean = !path.isNullOrEmpty()

    @Throws(RequestExecutorException::class)
    fun fetchProductVariantByPath(variantPath: String): TPermitProductResponse {
        val getProductVariantRequest = RequestFactory.createGetRequest(variantPath)
        return requestExecutor.execute(getProductVariantRequest, TPermitProductResponse::class.java) as TPermitProductResponse
    }

}

/*
 * Wraps ProductVariantRequest to fetch a product variant either by id or by a full path, and turns
 * the response into a triple of product, its first variant and category. Both fetch methods return
 * null when the configured variant path is null or empty, or when an exception they catch occurs.
 */
package no.evralia.cardboard.main.product.comm

import android.content.Context

import com.tortevio.aquarius_http.exception.RequestExecutorException

import no.evralia.cardboard.main.product.permit.PermitProduct
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.permit.domain.PermitCategory
import no.evralia.cardboard.transport.TPermitProductResponse

class ProductVariantFacade(val context: Context) {

    /**
     * Created lazily on the first fetch, so the context is only used when a request is actually
     * made.
     */
    private val request: ProductVariantRequest by lazy { ProductVariantRequest(context) }

    private fun toDomain(response: TPermitProductResponse): Triple<PermitProduct, ProductVariant, PermitCategory> {
        val permitProduct = PermitShopMarshaller.toPermitProduct(response.product)

        // Takes the first variant of the product. An empty variant list throws here;
        // fetchProductDetailsFromPath catches that and returns null, while
        // fetchProductDetailsForVariant does not.
        return Triple(permitProduct, permitProduct.variants[0], PermitShopMarshaller.toPermitCategory(response.category))
    }


    fun fetchProductDetailsForVariant(productVariantId: String): Triple<PermitProduct, ProductVariant, PermitCategory>? {
        if (request.pathIsValid()) {
            try {
                return toDomain(request.fetchProductVariantById(productVariantId))

            } catch (e: RequestExecutorException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun fetchProductDetailsFromPath(path: String): Triple<PermitProduct, ProductVariant, PermitCategory>? {
        if (request.pathIsValid()) {
            try {
                return toDomain(request.fetchProductVariantByPath(path))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }


}

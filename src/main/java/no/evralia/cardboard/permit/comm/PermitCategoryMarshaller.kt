package no.evralia.cardboard.permit.comm

import no.evralia.cardboard.permit.domain.PermitCategoryType
import no.evralia.cardboard.transport.TPermitCategoryType

/**
 * Maps transport category values to PermitCategoryType by name; null or an unknown name gives
 * UNKNOWN.
 */
object PermitCategoryMarshaller {

    @JvmStatic
    fun toPermitCategoryType(type: TPermitCategoryType?): PermitCategoryType =
        PermitCategoryType.values().firstOrNull { it.name == type?.name } ?: PermitCategoryType.UNKNOWN

    /**
     * The shop type of a permit shop entry names a category the same way.
     */
    @JvmStatic
    fun toPermitShopType(shopType: TPermitCategoryType?): PermitCategoryType = toPermitCategoryType(shopType)
}

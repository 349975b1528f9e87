package no.evralia.cardboard.permit.comm

import no.evralia.cardboard.permit.domain.PermitCategoryType
import no.evralia.cardboard.transport.TPermitCategoryType

/**
 * Maps transport category values to PermitCategoryType by name; null or an unknown name gives
 * UNKNOWN.
 */
object PermitCategoryMarshaller {

    @JvmStatic
    fun toPermitCategoryType(type: TPermitCategoryType?): PermitCategoryType = byName(type?.name)

    /**
     * The shop type of a permit shop entry names a category the same way.
     */
    @JvmStatic
    fun toPermitShopType(shopType: Any?): PermitCategoryType = byName(shopType?.toString())

    private fun byName(name: String?): PermitCategoryType {
        if (name == null) return PermitCategoryType.UNKNOWN
        return PermitCategoryType.values().firstOrNull { it.name == name } ?: PermitCategoryType.UNKNOWN
    }
}

package no.evralia.cardboard.main.product.group

import no.evralia.cardboard.permit.domain.PermitCategoryType
import java.io.Serializable

/**
 * A shop entry on the home screen: its category, button text and the path of its first page.
 */
data class PermitShop(
    val shopType: PermitCategoryType?,
    val startActionText: String?,
    val path: String?
) : Serializable

package no.evralia.cardboard.main.home.config

import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.PermitAction
import no.evralia.cardboard.view.ProgressView

/**
 * A permit card. Equal when the permits are equal (same permit id), so the edit and other actions do
 * not take part in matching.
 */
class PermitCardConfig(
    val permit: Permit,
    val onEditClicked: (() -> Unit)? = null,
    val onAction: ((PermitAction, ProgressView) -> Unit)? = null
) : CardViewListConfig() {
    override fun equals(other: Any?): Boolean = other is PermitCardConfig && other.permit == permit

    override fun hashCode(): Int = permit.hashCode()

    /** Non-static, so clearDynamicContent removes this card. */
    override fun isStatic(): Boolean = false
}

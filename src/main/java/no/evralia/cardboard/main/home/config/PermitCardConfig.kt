package no.evralia.cardboard.main.home.config

import no.evralia.cardboard.main.product.permit.Permit

/**
 * A permit card. Equal when the permits are equal (same permit id), so the edit action does not
 * take part in matching.
 */
class PermitCardConfig(val permit: Permit, val onEditClicked: (() -> Unit)? = null) : CardViewListConfig() {
    override fun equals(other: Any?): Boolean = other is PermitCardConfig && other.permit == permit

    override fun hashCode(): Int = permit.hashCode()
}

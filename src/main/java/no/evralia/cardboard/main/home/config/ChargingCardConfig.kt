package no.evralia.cardboard.main.home.config

import no.evralia.cardboard.main.charging.domain.ActiveCharge

/** A charge card; equal when the charges are equal (same charge id). */
data class ChargingCardConfig(val activeCharge: ActiveCharge) : CardViewListConfig() {
    /** Non-static, so clearDynamicContent removes this card. */
    override fun isStatic(): Boolean = false
}

package no.evralia.cardboard.main.home.config

import no.evralia.cardboard.main.parking.Parking

/** A parking card; equal when the parkings are equal (same parking id). */
data class ParkingCardConfig(val parking: Parking) : CardViewListConfig() {
    /** Non-static, so clearDynamicContent removes this card. */
    override fun isStatic(): Boolean = false
}

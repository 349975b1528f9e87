package no.evralia.cardboard.main.home.config.servicemessage

import no.evralia.cardboard.main.home.config.CardViewListConfig
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage

/** A service-message card; equal when the messages are equal. */
data class ServiceMessageCardConfig(@JvmField val serviceMessage: ServiceMessage) : CardViewListConfig() {
    /** Non-static, so clearDynamicContent removes this card. */
    override fun isStatic(): Boolean = false
}

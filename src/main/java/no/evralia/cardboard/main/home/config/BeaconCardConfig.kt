/*
 * Holds the beacon event and the action and close callbacks for one beacon card in the home card
 * list. Equality and hashing look only at the event's product variant id, subject, text and type.
 * So two configs built from events that agree on those four fields count as the same card,
 * whatever listeners they carry.
 */
package no.evralia.cardboard.main.home.config

import java.util.Objects

import no.evralia.cardboard.beacon.domain.BeaconEvent

class BeaconCardConfig(val beaconEvent: BeaconEvent, val onActionListener: () -> Unit, val onCloseListener: () -> Unit) : CardViewListConfig() {

    /**
     * The exact-class check rejects subclasses. The listeners take no part, so a config with fresh
     * callbacks still matches one already in the list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != BeaconCardConfig::class.java) return false
        other as BeaconCardConfig
        if (beaconEvent.productVariantId != other.beaconEvent.productVariantId) return false
        if (beaconEvent.subject != other.beaconEvent.subject) return false
        if (beaconEvent.text != other.beaconEvent.text) return false
        if (beaconEvent.type != other.beaconEvent.type) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(beaconEvent.productVariantId, beaconEvent.text, beaconEvent.subject, beaconEvent.type)
    }

    override fun toString(): String {
        return "BeaconCardConfig(beaconEvent=$beaconEvent, onActionListener=$onActionListener, onCloseListener=$onCloseListener)"
    }
}

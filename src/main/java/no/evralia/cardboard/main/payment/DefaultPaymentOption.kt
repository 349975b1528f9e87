/*
 * Holds two flags for a payment option: whether it is currently the default and whether it may be
 * made the default, with equality based on both flags.
 */
package no.evralia.cardboard.main.payment

import java.io.Serializable

class DefaultPaymentOption(var isDefault: Boolean, val canBeSetAsDefault: Boolean) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefaultPaymentOption) return false
        if (isDefault != other.isDefault) return false
        return canBeSetAsDefault == other.canBeSetAsDefault
    }

    override fun hashCode(): Int {
        // Combines the flags as 31 * isDefault + canBeSetAsDefault, giving 32, 31, 1 or 0, which
        // matches equals comparing the same two fields.
        var result = if (isDefault) 1 else 0
        result = 31 * result + if (canBeSetAsDefault) 1 else 0
        return result
    }

    override fun toString(): String {
        return "DefaultPaymentOption(isDefault=$isDefault, canBeSetAsDefault=$canBeSetAsDefault)"
    }
}

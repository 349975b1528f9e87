/*
 * Holds a product's stock state and optional waitlist, with helpers to test for a waitlist and to
 * build one from its transport form.
 */
package no.evralia.cardboard.permit.domain

import no.evralia.cardboard.transport.TAvailability
import no.evralia.cardboard.waitlist.domain.Waitlist

/**
 * Serializable because PermitPageElement, which is Serializable, holds one.
 */
data class Availability(val inStock: Boolean, val itemsInStock: Int?, val waitlist: Waitlist?) : java.io.Serializable {
    companion object {
        fun hasWaitlist(availability: Availability?): Boolean {
            return availability?.waitlist != null
        }

        fun toDomain(availability: TAvailability): Availability {
            return Availability(
                availability.inStock, availability.itemsInStock, Waitlist.toDomain(availability.waitingList)
            )
        }
    }
}

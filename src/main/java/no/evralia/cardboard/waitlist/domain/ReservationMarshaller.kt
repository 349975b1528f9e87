package no.evralia.cardboard.waitlist.domain

import no.evralia.cardboard.transport.TReservation
import no.evralia.cardboard.utils.date.DateParser

object ReservationMarshaller {

    private const val STATE_OFFERED = "OFFERED"
    private const val STATE_EXPIRED = "EXPIRED"

    /**
     * The state picks the kind: OFFERED is an available offer, EXPIRED an expired offer, anything
     * else a place in the queue. A reservation without an id throws.
     */
    fun toDomain(reservation: TReservation): Reservation {
        val id = requireNotNull(reservation.productId) { "Reservation without product id" }
        val createdAt = DateParser.parseDateTime(reservation.createdAt)
        val offeredAt = DateParser.parseDateTime(reservation.offeredAt)
        val expiresAt = DateParser.parseDateTime(reservation.expiresAt)
        return when (reservation.state) {
            STATE_OFFERED -> Reservation.AvailableOffer(id, reservation.name, reservation.scope, expiresAt)
            STATE_EXPIRED -> Reservation.Expired(id, reservation.name, reservation.scope, createdAt, offeredAt, expiresAt)
            else -> Reservation.Waiting(id, reservation.name, reservation.scope, reservation.queueIndex, createdAt)
        }
    }
}

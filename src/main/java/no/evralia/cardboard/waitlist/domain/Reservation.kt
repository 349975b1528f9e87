/*
 * Models a waitlist reservation as one of three closed kinds that share id, name and scope, so a
 * when over Reservation can be exhaustive without an else branch.
 */
package no.evralia.cardboard.waitlist.domain

import java.util.Date

/**
 * A waitlist reservation. id is the product variant the user waits for.
 */
sealed class Reservation(val id: String, val name: String?, val scope: String?) {

    class Waiting(
        id: String,
        name: String?,
        scope: String?,
        val queueIndex: Int?,
        val createdAt: Date?
    ) : Reservation(id, name, scope)

    class AvailableOffer(
        id: String,
        name: String?,
        scope: String?,
        val expiresAt: Date?
    ) : Reservation(id, name, scope)

    /**
     * Every date here is nullable, so readers must handle a missing timestamp.
     */
    class Expired(
        id: String,
        name: String?,
        scope: String?,
        val createdAt: Date?,
        val offeredAt: Date?,
        val expiresAt: Date?
    ) : Reservation(id, name, scope)
}

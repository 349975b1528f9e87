/*
 * Callbacks for three per-reservation actions, each keyed by reservation id.
 */
package no.evralia.cardboard.waitlist.view

interface WaitlistReservationActionListener {
    fun onRemoveReservation(id: String)
    fun onAcceptReservation(id: String)
    fun onDeclineReservation(id: String)
}

package no.evralia.cardboard.waitlist.domain

import no.evralia.cardboard.transport.TWaitingList
import java.io.Serializable

/**
 * The waitlist of a sold-out product. position is the user's place in it, or null when the user
 * is not on it.
 */
class Waitlist(val position: Int?) : Serializable {

    companion object {
        fun toDomain(waitingList: TWaitingList?): Waitlist? {
            return waitingList?.let { Waitlist(it.position) }
        }

        fun isOnWaitlist(waitlist: Waitlist?): Boolean {
            return waitlist?.position != null
        }
    }
}

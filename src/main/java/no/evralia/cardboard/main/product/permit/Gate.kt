package no.evralia.cardboard.main.product.permit

import java.io.Serializable

/**
 * A gate or lock a permit can open, e.g. a bike hotel door.
 */
data class Gate(val id: String, val name: String?) : Serializable

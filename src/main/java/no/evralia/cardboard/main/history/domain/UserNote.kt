/*
 * Serializable note whose text can be reassigned, with a flag saying whether it is editable.
 */
package no.evralia.cardboard.main.history.domain

import java.io.Serializable

data class UserNote(
        var text: String?,
        val editable: Boolean
) : Serializable

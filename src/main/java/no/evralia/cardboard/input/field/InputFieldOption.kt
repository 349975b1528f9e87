package no.evralia.cardboard.input.field

import java.io.Serializable

/**
 * One choice of a field: the text shown and the value sent.
 */
data class InputFieldOption(val text: String, val value: String) : Serializable

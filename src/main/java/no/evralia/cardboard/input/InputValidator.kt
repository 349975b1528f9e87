package no.evralia.cardboard.input

import no.evralia.cardboard.input.field.ValidationResultType

/**
 * A form widget that can check its own value.
 */
interface InputValidator {
    fun validate(): ValidationResultType
}

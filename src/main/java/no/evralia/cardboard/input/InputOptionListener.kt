/*
 * Callback told which InputFieldOption the user clicked.
 */
package no.evralia.cardboard.input

import no.evralia.cardboard.input.field.InputFieldOption

interface InputOptionListener {
    fun onOptionClicked(option: InputFieldOption)
}

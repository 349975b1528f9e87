package no.evralia.cardboard.view.datepicker

import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldDefinition

/**
 * Implemented by a host activity that reacts to a new date, e.g. by refreshing prices.
 */
interface DatePickerListener {
    fun onDatePickerUpdate(form: InputForm, definition: InputFieldDefinition)
}

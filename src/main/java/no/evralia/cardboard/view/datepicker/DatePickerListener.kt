package no.evralia.cardboard.view.datepicker

import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldDefinition

/**
 * Implemented by a form's host activity to hear about a changed date field.
 */
interface DatePickerListener {
    fun onDatePickerUpdate(inputForm: InputForm, fieldDefinition: InputFieldDefinition)
}

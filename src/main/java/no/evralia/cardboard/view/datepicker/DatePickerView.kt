package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener

/**
 * Base of the date field variants. The field definition and listener are available once
 * initDatePicker has run; reading them earlier throws.
 */
abstract class DatePickerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var fieldDefinition: InputFieldDefinition
    lateinit var inputFieldListener: InputFieldsListener

    open fun initDatePicker(fieldDefinition: InputFieldDefinition, inputFieldListener: InputFieldsListener) {
        this.fieldDefinition = fieldDefinition
        this.inputFieldListener = inputFieldListener
    }
}

package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener

/**
 * Base of the date field widgets. initDatePicker must run before fieldDefinition is read.
 */
abstract class DatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var fieldDefinition: InputFieldDefinition
    lateinit var inputFieldListener: InputFieldsListener

    open fun initDatePicker(fieldDefinition: InputFieldDefinition, inputFieldListener: InputFieldsListener) {
        this.fieldDefinition = fieldDefinition
        this.inputFieldListener = inputFieldListener
    }
}

package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet

/**
 * A date field the user can change: a tap opens the picker, and a missing value can be flagged.
 */
abstract class EditableDatePickerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : DatePickerView(context, attrs, defStyleAttr) {

    abstract fun onDatePickerClicked()

    abstract fun onInputError()
}

package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet

/**
 * A date picker the user can change: it opens its chooser on click and can show an input error.
 */
abstract class EditableDatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DatePickerView(context, attrs, defStyleAttr) {

    abstract fun onDatePickerClicked()

    abstract fun onInputError()
}

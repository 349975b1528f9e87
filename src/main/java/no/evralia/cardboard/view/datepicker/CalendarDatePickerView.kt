/*
 * Date picker that lets the user choose a date from a calendar dialog. The value is stored as
 * yyyy-MM-dd and shown as dd.MM.yyyy. initDatePicker must run first: it fills the label and hint
 * from the field definition. A tap opens a DatePickerDialog limited to the field's minimum and
 * maximum. A chosen date is written back to the field definition, and the listener is told of the
 * change.
 */
package no.evralia.cardboard.view.datepicker

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import no.evralia.cardboard.databinding.DatePickerCalendarViewBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.parko.lund.R

class CalendarDatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditableDatePickerView(context, attrs, defStyleAttr) {

    private val binding = DatePickerCalendarViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * sdfOut formats dates for display and sdfIn reads and writes the stored value, so a stored
     * value goes through sdfIn to a Date and through sdfOut back to text.
     */
    private val sdfOut = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    private val sdfIn = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun initDatePicker(fieldDefinition: InputFieldDefinition, inputFieldListener: InputFieldsListener) {
        super.initDatePicker(fieldDefinition, inputFieldListener)

        fieldDefinition.inputHint?.let {
            binding.calendarDatePickerLabel.text = it
            binding.calendarDatePickerYellowHint.hint = it
        }

        // With no value, the label is hidden. Otherwise the stored value is shown reformatted.
        if (fieldDefinition.fieldValue.isNullOrEmpty()) {
            binding.calendarDatePickerLabel.visibility = View.GONE
        } else {
            // If the stored value does not parse as yyyy-MM-dd, the raw text is shown unchanged.
            binding.calendarDatePickerYellowHint.text = try {
                sdfOut.format(sdfIn.parse(fieldDefinition.fieldValue))
            } catch (e: Exception) {
                fieldDefinition.fieldValue
            }
            binding.calendarDatePickerYellowHint.visibility = View.VISIBLE
        }
    }

    /**
     * Taps are ignored when the field is not editable, so no dialog opens.
     */
    override fun onDatePickerClicked() {
        if (fieldDefinition.editable) {
            showDatePickerDialog(context, fieldDefinition)
        }
    }

    /**
     * Marks the field in error by colouring its hint and making sure the hint view is visible.
     */
    override fun onInputError() {
        binding.calendarDatePickerYellowHint.setHintTextColor(ContextCompat.getColor(context, R.color.colorErrorText))
        binding.calendarDatePickerYellowHint.visibility = View.VISIBLE
    }

    private fun showDatePickerDialog(context: Context, inputField: InputFieldDefinition) {
        // The dialog opens on the stored date, or on today's date if the value is missing or
        // cannot be parsed.
        val date: Date = try {
            sdfIn.parse(inputField.fieldValue) // parse string into date
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }

        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month needs no
        // adjustment, and the callback's monthOfYear comes back zero-based too.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val view = this
        val dialog = DatePickerDialog(
            context,
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val myCalendar = Calendar.getInstance()
                // This sets year, month and day on a calendar that starts at now, so the current
                // time of day is kept.
                myCalendar[year, monthOfYear] = dayOfMonth
                binding.calendarDatePickerLabel.visibility = View.VISIBLE
                val formattedDate = sdfOut.format(myCalendar.time)
                binding.calendarDatePickerYellowHint.text = formattedDate
                binding.calendarDatePickerTextView.visibility = View.VISIBLE
                binding.calendarDatePickerTextView.text = formattedDate
                // The stored value uses the yyyy-MM-dd pattern, and the listener is notified only
                // after the field definition holds the new value.
                inputField.fieldValue = sdfIn.format(myCalendar.time)
                inputFieldListener.onFieldValueChanged(view)
            }, year, month, day
        )

        val dp = dialog.datePicker
        // Minimum and maximum bound the selectable range, each converted to epoch milliseconds.
        // Either bound may be absent.
        inputField.minimum?.let {
            dp.minDate = it.time
        }

        inputField.maximum?.let {
            dp.maxDate = it.time
        }

        dialog.show()
    }
}

/*
 * Date picker that offers a fixed list of date options in a spinner. initDatePicker keeps the
 * options that have text, gives their texts to the adapter and preselects the option matching the
 * stored value. A later selection writes that option's value into the field definition and
 * notifies the listener.
 */
package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import no.evralia.cardboard.databinding.DatePickerDropDownViewBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldOption
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.view.SpinnerHintAdapter
import no.evralia.parko.lund.R

class DropDownDatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditableDatePickerView(context, attrs, defStyleAttr), AdapterView.OnItemSelectedListener {

    private val binding = DatePickerDropDownViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = SpinnerHintAdapter(context)
    /**
     * Holds only options whose text is non-null, so it has one entry per display string, in the
     * same order, and a spinner position can index it directly.
     */
    private var dates: List<InputFieldOption>? = null

    override fun initDatePicker(fieldDefinition: InputFieldDefinition, inputFieldListener: InputFieldsListener) {
        super.initDatePicker(fieldDefinition, inputFieldListener)
        // super runs first, and fieldDefinition is then read from it.
        dates = fieldDefinition.inputFieldOptions?.filter { it.text != null }
        initPickerUi(fieldDefinition)
    }

    /**
     * The spinner opens only for an editable field with at least one option, counting options
     * before text filtering.
     */
    override fun onDatePickerClicked() {
        if (fieldDefinition.editable) {
            if (!fieldDefinition.inputFieldOptions.isNullOrEmpty()) {
                binding.dateSelectorSpinner.performClick()
            }
        }
    }

    /**
     * Shows the error by colouring the adapter's hint and moving the spinner back to position 0.
     */
    override fun onInputError() {
        adapter.setTextColorHint(R.color.colorErrorText)
        binding.dateSelectorSpinner.setSelection(0)
    }

    private fun initPickerUi(inputField: InputFieldDefinition) {
        // dateStrings keeps the order of dates, since both drop the same null-text options.
        val dateStrings: List<String> = dates?.mapNotNull { it.text } ?: emptyList()
        val selectedPosition: Int = if (inputField.fieldValue.isNullOrEmpty()) {
            binding.labelTextView.visibility = GONE
            adapter.setTextColorHint(R.color.colorHintText)
            0
        } else {
            binding.labelTextView.text = inputField.inputHint
            binding.labelTextView.visibility = VISIBLE
            adapter.setTextColorHint(R.color.black)
            // The stored value is matched against option values, not texts. If the second filtered
            // option matches, for example, the selection is 1, and if none matches it falls back
            // to 0.
            val selectedDate = dates?.firstOrNull { it.value == inputField.fieldValue }
            if (selectedDate != null) dates?.indexOf(selectedDate) ?: 0 else 0
        }

        adapter.apply { setDates(dateStrings) }
        binding.dateSelectorSpinner.adapter = adapter
        // The initial selection is applied without animation, before the listener is attached
        // below.
        binding.dateSelectorSpinner.setSelection(selectedPosition, false)
        // The listener is attached last, after the adapter and the initial selection are in place.
        binding.dateSelectorSpinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A value is written only for a position the adapter reports. If the option has a null
        // value, fieldValue becomes null.
        if (position < adapter.count) {
            dates?.let {
                it[position]?.let { options ->
                    fieldDefinition.fieldValue = options.value
                }
            }
        }
        // The listener is notified on every selection, even when no value was written.
        inputFieldListener.onFieldValueChanged(this)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}

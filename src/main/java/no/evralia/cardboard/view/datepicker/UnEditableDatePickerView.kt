package no.evralia.cardboard.view.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.firebase.crashlytics.FirebaseCrashlytics
import no.evralia.cardboard.databinding.DatePickerUnEditableViewBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldOption
import no.evralia.cardboard.input.field.InputFieldsListener

internal class UnEditableDatePickerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DatePickerView(context, attrs, defStyleAttr) {
    private val binding = DatePickerUnEditableViewBinding.inflate(LayoutInflater.from(context), this, true)

    override fun initDatePicker(fieldDefinition: InputFieldDefinition, inputFieldListener: InputFieldsListener) {
        super.initDatePicker(fieldDefinition, inputFieldListener)

        // The shown text comes from the option whose value equals the field value. find gives null
        // when the option list is null or nothing matches.
        val inputFieldOption: InputFieldOption? = fieldDefinition.inputFieldOptions?.find { it.value == fieldDefinition.fieldValue }

        if (inputFieldOption != null || fieldDefinition.inputFieldOptions.isNullOrEmpty()) {
            binding.labelTextView.text = fieldDefinition.inputHint
            // A field without options shows its stored value as it is.
            binding.dateTextView.text = inputFieldOption?.text ?: fieldDefinition.fieldValue
        } else {
            // With options but none matching, the labels keep their layout text. The mismatch is
            // only reported to Crashlytics and never thrown.
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Could not find FieldValue in InputFieldOptions"))
        }
    }
}

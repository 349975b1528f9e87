/*
 * Shows a yes/no field as a checkbox row with a title, optional info text and an optional info
 * button that opens a web page. bind stores the definition and draws it. setInputFieldListener
 * makes a tap on the row flip the checkbox, recolour the row for validity and notify the listener.
 * Reading fieldDefinition writes the checkbox state back into that same definition as "true" or
 * "false". bind must run before the getter, hasValidInput or a row tap, because definition is
 * lateinit and reading it earlier throws.
 */
package no.evralia.cardboard.input.field

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import no.evralia.cardboard.databinding.InputFieldBooleanBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.terms.WebViewActivity
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible
import no.evralia.parko.lund.R

class BooleanInputLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = InputFieldBooleanBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the same object passed to bind, so the getter below changes the caller's definition in
     * place.
     */
    private lateinit var definition: InputFieldDefinition

    val fieldDefinition: InputFieldDefinition?
        get() {
            // Each read overwrites fieldValue with the current checkbox state. The type is
            // nullable, but after bind the getter always returns the stored definition.
            definition.fieldValue = binding.booleanInputCheckbox.isChecked.toString()
            return definition
        }

    fun bind(fieldDefinition: InputFieldDefinition) {
        definition = fieldDefinition
        binding.apply {
            booleanInputTitle.text = fieldDefinition.inputHint
            fieldDefinition.infoText?.let {
                booleanInputInfoText.text = it
                booleanInputInfoText.setVisible()
            } ?: booleanInputInfoText.setGone()

            booleanInputCheckbox.apply {
                // The checkbox ignores direct taps, so it only changes through the row listener,
                // which also revalidates and notifies.
                isClickable = false
                isChecked = fieldDefinition.booleanFieldValue()
                contentDescription = fieldDefinition.inputHint
            }

            if (fieldDefinition.infoUrl.isNullOrEmpty()) {
                booleanInputInfoButton.setGone()
            } else {
                booleanInputInfoButton.setVisible()
                booleanInputInfoButton.setOnClickListener { onInfoButtonClicked(fieldDefinition) }
            }
        }
    }

    fun setErrorState() {
        binding.apply {
            booleanInputCheckbox.buttonTintList = ColorStateList.valueOf(context.getColor(R.color.permit_invalid_input_field))
            booleanInputTitle.setTextColor(context.getColor(R.color.permit_invalid_input_field))
            booleanInputInfoText.setTextColor(context.getColor(R.color.permit_invalid_input_field))
        }
    }

    private fun setDefaultState() {
        binding.apply {
            booleanInputCheckbox.buttonTintList = ColorStateList.valueOf(context.getColor(R.color.brandColor))
            booleanInputTitle.setTextColor(context.getColor(R.color.black))
            booleanInputInfoText.setTextColor(context.getColor(R.color.gray))
        }
    }

    fun setInputFieldListener(inputFieldsListener: InputFieldsListener) {
        binding.apply {
            booleanInputLayout.setOnClickListener {
                // The checkbox flips before the check, so validity reflects the new state. For
                // example, unchecking a required field gives invalid, and the row turns to the
                // error colours.
                booleanInputCheckbox.isChecked = !booleanInputCheckbox.isChecked
                if (hasValidInput()) {
                    setDefaultState()
                } else {
                    setErrorState()
                }
                inputFieldsListener.onFieldValueChanged(this@BooleanInputLayout)
            }
        }

    }

    fun hasValidInput(): Boolean {
        return !hasInvalidInput()
    }

    private fun hasInvalidInput(): Boolean {
        // Only a required, unchecked field is invalid; an optional field is valid in both states.
        return definition.required && !binding.booleanInputCheckbox.isChecked
    }

    private fun onInfoButtonClicked(definition: InputFieldDefinition) {
        if (definition.infoUrl != null) {
            FbAnalytics.logDoFieldInfoIconClick(context, definition.fieldName)
            context.startActivity(
                    WebViewActivity.createLaunchIntent(
                            context,
                            definition.inputHint + " " + context.getString(R.string.info),
                            definition.infoUrl
                    )
            )
        }
    }

    private fun InputFieldDefinition.booleanFieldValue(): Boolean {
        // The comparison is exact and case-sensitive, so null, "TRUE" or any other text gives
        // false.
        return when (fieldValue) {
            true.toString() -> true
            false.toString() -> false
            else -> false
        }
    }

}

package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import no.evralia.cardboard.databinding.ConsentViewBinding
import no.evralia.cardboard.input.InputValidator
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.input.field.ValidationResultType
import no.evralia.parko.lund.R

/**
 * A checkbox the user must tick to agree to the consent text before the form can be sent.
 */
class ConsentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), InputValidator {

    private val binding = ConsentViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var inputFieldsListener: InputFieldsListener? = null

    init {
        binding.consentCheckBox.setOnCheckedChangeListener { _, checked ->
            if (checked) binding.consentText.setTextColor(context.getColor(R.color.black))
            inputFieldsListener?.onFieldValueChanged(this)
        }
    }

    fun setInputFieldsListener(listener: InputFieldsListener?) {
        inputFieldsListener = listener
    }

    fun setConsentText(consentText: String?) {
        binding.consentText.text = consentText
    }

    /** Marks the unticked consent the way BooleanInputLayout marks a required box; ticking it clears the mark. */
    fun setErrorState() {
        binding.consentText.setTextColor(context.getColor(R.color.permit_invalid_input_field))
    }

    override fun validate(): ValidationResultType =
        if (binding.consentCheckBox.isChecked) ValidationResultType.VALID else ValidationResultType.INVALID_CONSENT
}

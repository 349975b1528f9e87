package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import no.evralia.cardboard.databinding.ConsentViewBinding
import no.evralia.cardboard.input.InputValidator
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.input.field.ValidationResultType

/**
 * The consent checkbox at the end of a form. The form is valid only once it is checked.
 */
class ConsentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), InputValidator {

    private val binding = ConsentViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var inputFieldsListener: InputFieldsListener? = null

    init {
        binding.consentCheckBox.setOnCheckedChangeListener { _, _ ->
            inputFieldsListener?.onFieldValueChanged(this)
        }
        binding.consentText.setOnClickListener { binding.consentCheckBox.toggle() }
    }

    fun setInputFieldsListener(listener: InputFieldsListener?) {
        inputFieldsListener = listener
    }

    fun setConsentText(text: String?) {
        binding.consentText.text = text
    }

    override fun validate(): ValidationResultType {
        return if (binding.consentCheckBox.isChecked) ValidationResultType.VALID else ValidationResultType.INVALID_CONSENT
    }
}

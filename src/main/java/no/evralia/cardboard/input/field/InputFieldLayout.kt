/*
 * A TextInputLayout shows a field definition in a read-only text view, with a yellow hint view, an
 * info button and a chevron or clear icon. Setting fieldDefinition pushes the hint, required flag
 * and initial text into these views. setText keeps the text view, the icon choice and the yellow
 * hint in step. The clear button nulls the definition's value and notifies clearButtonListener,
 * which must be assigned before any clear tap because it is lateinit.
 */
package no.evralia.cardboard.input.field

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import no.evralia.cardboard.databinding.InputFieldBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.input.InputValidator
import no.evralia.cardboard.terms.WebViewActivity
import no.evralia.parko.lund.R

/**
 * main view to allow user to select value for field and force yellow hint for changed field.
 */
class InputFieldLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : TextInputLayout(context, attrs, defStyle), InputValidator {

    private val binding = InputFieldBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The setter draws only a non-null value; assigning null leaves the previous text and hint on
     * screen.
     */
    var fieldDefinition: InputFieldDefinition? = null
        set(value) {
            field = value
            field?.let {
                binding.inputFieldYellowHintView.setHint(it.inputHint)
                binding.inputFieldLayout.hint = it.inputHint
                setInfoBtnVisibility(it)
                binding.inputFieldYellowHintView.setRequired(it.required)
                setFieldValue(it)
            }
        }

    lateinit var clearButtonListener: InputFieldsListener

    private fun setFieldValue(definition: InputFieldDefinition) {
        if (!definition.fieldValue.isNullOrEmpty()) {
            // With options, the stored value is matched against each option's value and that
            // option's text is shown. For example, value "2" with option value "2" and text "Two"
            // shows "Two"; no match leaves the text unchanged.
            if (definition.inputFieldOptions.isNullOrEmpty()) {
                setText(definition.fieldValue)
            } else {
                definition.inputFieldOptions.forEach {
                    if (it.value == definition.fieldValue) {
                        setText(it.text)
                    }
                }
            }
        }
    }

    private fun removeClickEffectFromEditText() {
        // With no movement method and no key listener, the field cannot be typed into, so values
        // arrive only through setText.
        binding.inputFieldView.movementMethod = null
        binding.inputFieldView.keyListener = null
    }

    init {
        // Property initializers and init blocks run in source order, and binding is declared above
        // this block, so it already exists here.
        binding.moreInfoBtn.setOnClickListener { view -> this@InputFieldLayout.onInfoButtonClicked(view) }
        binding.inputFieldClear.setOnClickListener { onClearButtonClicked() }
        removeClickEffectFromEditText()
    }

    private fun onInfoButtonClicked(view: View) {
        fieldDefinition?.let {
            if (it.infoUrl != null) {
                FbAnalytics.logDoFieldInfoIconClick(view.context, it.fieldName)
                view.context.startActivity(
                        WebViewActivity.createLaunchIntent(
                                view.context,
                                it.inputHint + " " + view.context.getString(R.string.info),
                                it.infoUrl
                        )
                )
            }
        }
    }

    private fun onClearButtonClicked() {
        fieldDefinition?.let {
            // The shared definition is changed in place, so anything holding it sees the cleared
            // value.
            it.fieldValue = null
        }

        setText(null)

        clearButtonListener.onFieldValueChanged(this)
    }

    private fun setInfoBtnVisibility(definition: InputFieldDefinition?) {
        // A field with an info URL shows the info button in place of the chevron/clear container.
        if (definition?.infoUrl != null) {
            binding.moreInfoBtn.visibility = View.VISIBLE
            binding.inputFieldChevronAndClearIconsContainer.visibility = View.GONE
        }
    }

    private fun setChevronOrClear() {
        // An empty field shows the chevron as a prompt to pick a value; a filled field shows the
        // clear icon.
        if (binding.inputFieldView.text.isNullOrEmpty()) {
            binding.inputFieldChevronRight.visibility = View.VISIBLE
            binding.inputFieldClear.visibility = View.GONE
        } else {
            binding.inputFieldChevronRight.visibility = View.GONE
            binding.inputFieldClear.visibility = View.VISIBLE
        }
    }

    override fun setError(sequence: CharSequence?) {
        // Null or empty text also turns off error mode, not just the message.
        if (sequence.isNullOrEmpty()) {
            binding.inputFieldLayout.error = null
            binding.inputFieldLayout.isErrorEnabled = false
        } else {
            binding.inputFieldLayout.isErrorEnabled = true
            binding.inputFieldLayout.error = sequence
        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        // Adding a watcher also resets any error mode shown.
        binding.inputFieldLayout.isErrorEnabled = false
        binding.inputFieldView.addTextChangedListener(textWatcher)
    }

    fun setText(s: String?) {
        binding.inputFieldView.setText(s, TextView.BufferType.EDITABLE)
        // The icon choice depends on the text just set, so this call must come after setText on
        // the view.
        this.setChevronOrClear()
        binding.inputFieldYellowHintView.setText(s)
    }

    override fun validate(): ValidationResultType {
        // This checks the text shown on screen, not the definition's fieldValue. An optional field
        // is always VALID.
        if (isRequired() && binding.inputFieldView.text.toString().isEmpty()) {
            return ValidationResultType.INVALID_EMPTY
        } else {
            return ValidationResultType.VALID
        }
    }

    private fun isRequired(): Boolean {
        // With no definition set, the field counts as optional.
        return fieldDefinition?.required ?: false
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Clicks are sent to the inner parent view instead of this layout, so callers' listeners
        // fire for taps on the row itself.
        binding.inputFieldParent.setOnClickListener(listener)
    }

    fun forceYellowHint() {
        binding.inputFieldYellowHintView.forceVisible()
    }
}

/*
 * Shows a boat id field whose hint, required flag and starting value come from an optional
 * InputFieldDefinition. When the definition gives no matching option, the field falls back to the
 * last boat saved in BoatStore. Every value shown goes through updateBoatId, which also sets the
 * clear button, chevron and yellow hint and writes the value back into the definition's
 * fieldValue. init must run before setFieldError, because errorWatcher is lateinit and is only
 * created there.
 */
package no.evralia.cardboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import no.evralia.cardboard.boat.BoatStore
import no.evralia.cardboard.databinding.BoatInputFieldBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.utils.error.TextViewErrorWatcher
import no.evralia.parko.lund.R

class BoatInputField @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = BoatInputFieldBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var errorWatcher: TextViewErrorWatcher
    var fieldDefinition: InputFieldDefinition? = null
        private set
    private var clearButtonListener: InputFieldsListener? = null
    private val boatStore by lazy { BoatStore(context) }

    fun init(
        fieldDefinition: InputFieldDefinition?, clearButtonListener: InputFieldsListener?,
    ) {
        this.fieldDefinition = fieldDefinition
        this.clearButtonListener = clearButtonListener
        addErrorWatcher()
        setHintText()
        setInitialBoatId()
        configureClearButton()
    }

    private fun setHintText() {
        // With a definition whose inputHint is null, the hint is null; the default string is used
        // only when there is no definition.
        val hintText: String? = if (fieldDefinition != null) {
            fieldDefinition?.inputHint
        } else {
            context.getString(R.string.boat_input_field_hint)
        }
        binding.yellowHintView.text = hintText
        binding.boatIdView.hint = hintText
    }

    private fun addErrorWatcher() {
        errorWatcher = TextViewErrorWatcher(context).also { errorWatcher ->
            errorWatcher.watch(binding.boatIdView)
        }
    }

    private fun setInitialBoatId() {
        // Finds the option whose value equals the current fieldValue and takes its display text,
        // so an option with value "7" and text "Seabird" shows "Seabird".
        val boatFieldValue: String? = fieldDefinition?.inputFieldOptions?.firstOrNull {
            it.value == fieldDefinition?.fieldValue
        }?.text

        if (!boatFieldValue.isNullOrEmpty()) {
            // updateBoatId would overwrite fieldValue with the display text, so the option value
            // is saved here and put back afterwards.
            val storedValue = fieldDefinition?.fieldValue
            updateBoatId(boatFieldValue)
            fieldDefinition?.fieldValue = storedValue
        } else {
            setBoatFromStore()
        }
    }

    private fun setBoatFromStore() {
        updateBoatId(boatStore.getLastUsedBoat())
    }

    /**
     * Only a non-empty id is remembered as the last used boat; clearing the field leaves the
     * stored boat as it was.
     */
    fun onUserConfirmedBoatIdInput(boatId: String?) {
        updateBoatId(boatId)
        if (!boatId.isNullOrEmpty()) {
            boatStore.setLastUsedBoat(boatId)
        }
    }

    /**
     * Unlike onUserConfirmedBoatIdInput, this never writes to BoatStore.
     */
    fun updateBoatId(fieldValue: String?) {
        setVisibilityStates(fieldValue)
        binding.boatIdView.setText(fieldValue)
        fieldDefinition?.fieldValue = fieldValue
    }

    private fun setVisibilityStates(fieldValue: String?) {
        // Empty and required: the yellow hint takes the input's place. Empty and optional: the
        // input stays visible. Either way the chevron shows instead of the clear button.
        if (fieldValue.isNullOrEmpty()) {
            if (isRequired()) {
                showYellowHint()
            } else {
                hideYellowHint()
            }
            binding.chevronIcon.visibility = View.VISIBLE
            binding.clearFieldButton.visibility = View.GONE
        } else {
            hideYellowHint()
            binding.chevronIcon.visibility = View.GONE
            binding.clearFieldButton.visibility = View.VISIBLE
        }
    }

    private fun showYellowHint() {
        binding.yellowHintView.visibility = View.VISIBLE
        binding.boatIdView.visibility = View.GONE
    }

    private fun hideYellowHint() {
        binding.yellowHintView.visibility = View.GONE
        binding.boatIdView.visibility = View.VISIBLE
    }

    private fun configureClearButton() {
        binding.clearFieldButton.setOnClickListener {
            updateBoatId(null)
            // The listener is told only after the value has been cleared, so it sees the empty
            // state.
            clearButtonListener?.onFieldValueChanged(this@BoatInputField)
        }
    }

    /**
     * Checks the text shown in the view, not fieldValue, so an option value kept in fieldValue
     * does not affect this result.
     */
    fun hasValidInput(): Boolean {
        return !isRequired() || binding.boatIdView.text.isNotEmpty()
    }

    private fun isRequired() = fieldDefinition?.required == true
    fun setFieldError() {
        errorWatcher.setError(binding.boatIdView, null)
    }
}

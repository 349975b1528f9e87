/*
 * Shows one text field on its own screen and returns the trimmed text to the caller. The
 * createLaunchIntent overloads pack extras for the id, starting text, title and hint, and either a
 * length limit or the field type and required flag. onCreate reads the type and required flag,
 * then sets up the toolbar and layout, the edit text and the buttons. The Done button and the
 * keyboard's Done action both call onDoneClicked. It either shows an error in the layout, or sets
 * RESULT_OK with EXTRA_ID and EXTRA_TEXT_CONTENT and finishes.
 */
package no.evralia.cardboard.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Patterns
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import no.evralia.cardboard.R as CbR
import no.evralia.cardboard.input.InputFieldType
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.ValidationResultType
import no.evralia.cardboard.view.ParkoAppBar
import no.evralia.cardboard.view.action_button.ActionContentContainer
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R

/**
 * Lets the user type one text value. RESULT_OK carries EXTRA_ID (the field name or reference id
 * given at launch) and EXTRA_TEXT_CONTENT (the text).
 */
class TextInputActivity : AppCompatActivity() {

    private lateinit var inputLayout: TextInputLayout
    private lateinit var editText: TextInputEditText
    /**
     * Replaced in onCreate by the launch extra. It stays TEXT when the extra is absent, as with
     * the free-text overload of createLaunchIntent.
     */
    private var inputFieldType: InputFieldType = InputFieldType.TEXT
    /**
     * Only the field-definition overloads set EXTRA_REQUIRED. Otherwise it stays false, and empty
     * text is accepted.
     */
    private var required = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CbR.layout.text_input_activity)

        // The safe cast means a missing extra, or one of another type, gives TEXT rather than an
        // exception.
        inputFieldType = (intent.getSerializableExtra(EXTRA_INPUT_FIELD_TYPE) as? InputFieldType) ?: InputFieldType.TEXT
        required = intent.getBooleanExtra(EXTRA_REQUIRED, false)

        findViewById<ParkoAppBar>(R.id.textInputToolbar).setToolbarTitle(intent.getStringExtra(EXTRA_TITLE))
        inputLayout = findViewById(R.id.textInputLayout)
        editText = findViewById(R.id.textInputEditText)
        inputLayout.hint = intent.getStringExtra(EXTRA_HINT)
        // Must run after inputFieldType is read, because configureEditText picks the keyboard from
        // it.
        configureEditText()
        configureActions()
    }

    private fun configureEditText() {
        // This only picks the keyboard. validate still checks EMAIL and DIGITS text on Done.
        // REGNUMBER and BOAT_ID get capital letters, and every type not listed here, TEXT
        // included, gets sentence capitals.
        editText.inputType = when (inputFieldType) {
            InputFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            InputFieldType.DIGITS -> InputType.TYPE_CLASS_NUMBER
            InputFieldType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            InputFieldType.MULTILINE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            InputFieldType.REGNUMBER, InputFieldType.BOAT_ID ->
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        // The default is 0 when the extra is absent, as in the field-definition overloads, and 0
        // or less means no limit. For example, 140 caps the field at 140 characters. Assigning
        // filters replaces any filters the layout set.
        val maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, 0)
        if (maxLength > 0) {
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        // The length filter is set first, so a starting text longer than maxLength is cut as well.
        editText.setText(intent.getStringExtra(EXTRA_TEXT_CONTENT))
        // Puts the cursor after the starting text. Null text gives position 0.
        editText.setSelection(editText.text?.length ?: 0)
        // Only IME_ACTION_DONE is consumed. Other actions return false, so the widget handles them
        // itself.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDoneClicked()
                true
            } else {
                false
            }
        }
        editText.requestFocus()
        // Together with requestFocus, this opens the keyboard as soon as the screen appears.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun configureActions() {
        val container = findViewById<ActionContentContainer>(R.id.actionContentContainer)
        container.addOrUpdateFloatingAction(ParkoFloatingActionButton(this).apply {
            setText(getString(R.string.back))
            setImageDrawable(ContextCompat.getDrawable(this@TextInputActivity, R.drawable.ic_btn_back))
            // Leaves without calling setResult, so the caller receives RESULT_CANCELED.
            setClickListener { onBackPressed() }
        })
        container.addRoundedActionButton(ParkoRoundedActionButton(this).apply {
            setText(getString(R.string.done))
            setClickListener { onDoneClicked() }
        })
    }

    /**
     * Emptiness is checked before the type, so an empty, non-required EMAIL or DIGITS field is
     * VALID. For DIGITS, "12a" gives INVALID_DIGITS. isDigit accepts any Unicode digit, not only
     * 0–9.
     */
    private fun validate(text: String): ValidationResultType {
        if (text.isEmpty()) {
            return if (required) ValidationResultType.INVALID_EMPTY else ValidationResultType.VALID
        }
        return when (inputFieldType) {
            InputFieldType.EMAIL ->
                if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) ValidationResultType.VALID else ValidationResultType.INVALID_EMAIL
            InputFieldType.DIGITS ->
                if (text.all { it.isDigit() }) ValidationResultType.VALID else ValidationResultType.INVALID_DIGITS
            else -> ValidationResultType.VALID
        }
    }

    private fun onDoneClicked() {
        // Trimmed before validating and returning, so "  " counts as empty and gives INVALID_EMPTY
        // when required.
        val text = editText.text?.toString()?.trim() ?: ""
        val error = when (validate(text)) {
            ValidationResultType.INVALID_EMPTY -> getString(R.string.register_error_empty_field)
            ValidationResultType.INVALID_EMAIL -> getString(R.string.text_input_error_email)
            ValidationResultType.INVALID_DIGITS -> getString(R.string.text_input_error_digits)
            else -> null
        }
        // Assigning null on valid input clears an error left from an earlier attempt.
        inputLayout.error = error
        if (error != null) return

        hideKeyboard()
        val result = Intent()
        // Echoes the launch id back, so the caller can tell which field or reference the text
        // belongs to.
        result.putExtra(EXTRA_ID, intent.getStringExtra(EXTRA_ID))
        result.putExtra(EXTRA_TEXT_CONTENT, text)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        /**
         * Used in both directions: starting text on launch and the entered text in the result.
         */
        const val EXTRA_TEXT_CONTENT = "EXTRA_TEXT_CONTENT"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_HINT = "EXTRA_HINT"
        private const val EXTRA_MAX_LENGTH = "EXTRA_MAX_LENGTH"
        private const val EXTRA_INPUT_FIELD_TYPE = "EXTRA_INPUT_FIELD_TYPE"
        private const val EXTRA_REQUIRED = "EXTRA_REQUIRED"

        /**
         * Free text for a given id, e.g. a payment option's note (reference id), at most
         * maxLength characters.
         */
        @JvmStatic
        fun createLaunchIntent(context: Context, id: String, text: String?, title: String, maxLength: Int): Intent {
            // The title doubles as the hint. With no type or required extra, this is plain
            // optional text limited to maxLength.
            return Intent(context, TextInputActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_TEXT_CONTENT, text)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_HINT, title)
                .putExtra(EXTRA_MAX_LENGTH, maxLength)
        }

        /**
         * Text for a form field, titled with the field's hint.
         */
        @JvmStatic
        fun createLaunchIntent(context: Context, fieldDefinition: InputFieldDefinition): Intent {
            // Uses the field's hint as the toolbar title as well.
            return createLaunchIntent(context, fieldDefinition, fieldDefinition.inputHint)
        }

        @JvmStatic
        fun createLaunchIntent(context: Context, fieldDefinition: InputFieldDefinition, title: String?): Intent {
            // No length extra is set here, so the field has no length limit.
            return Intent(context, TextInputActivity::class.java)
                .putExtra(EXTRA_ID, fieldDefinition.fieldName)
                .putExtra(EXTRA_TEXT_CONTENT, fieldDefinition.fieldValue)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_HINT, fieldDefinition.inputHint)
                .putExtra(EXTRA_INPUT_FIELD_TYPE, fieldDefinition.inputFieldType)
                .putExtra(EXTRA_REQUIRED, fieldDefinition.required)
        }
    }
}

/*
 * Lists the options of one input field and returns the tapped option to the caller as an activity
 * result. createLaunchIntent puts the field definition into the intent; onCreate reads it back and
 * finishes at once if it has no options, else sets the toolbar title from the hint, fills the list
 * and adds a back button. A row tap reaches onOptionClicked through InputOptionsAdapter, which
 * sets RESULT_OK with the field name, option text and value, then closes the screen.
 */
package no.evralia.cardboard.input

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import no.evralia.cardboard.databinding.InputOptionSelectActivityBinding
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldOption
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class InputOptionSelectActivity : AppCompatActivity(), InputOptionListener {

    private lateinit var binding: InputOptionSelectActivityBinding
    /**
     * Set in onCreate before the list exists, so it is always assigned by the time an option can
     * be clicked.
     */
    private lateinit var fieldDefinition: InputFieldDefinition

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InputOptionSelectActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the extra is missing or of another type, so the activity has to be
        // started with the intent from createLaunchIntent.
        fieldDefinition = intent.getSerializableExtra(EXTRA_INPUT_FIELD_DEFINITION) as
                InputFieldDefinition

        val optionList = fieldDefinition.inputFieldOptions
        if (optionList == null) {
            // No result is set here, so the caller receives RESULT_CANCELED.
            finish()
            return
        }

        binding.toolbar.setToolbarTitle(fieldDefinition.inputHint)

        configureList(optionList)
        configureActionContentContainer()
    }

    private fun configureList(optionList: List<InputFieldOption>) {
        val linearLayoutManager = LinearLayoutManager(this)
        val optionsAdapter = InputOptionsAdapter(optionList, this)
        binding.optionsRecyclerView.layoutManager = linearLayoutManager
        binding.optionsRecyclerView.adapter = optionsAdapter
    }

    private fun configureActionContentContainer() {
        val floatingActionButton = ParkoFloatingActionButton(this)
        floatingActionButton.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_btn_back_brand))
        floatingActionButton.setText(getString(R.string.back))
        // Acts like the system back button: the screen closes without setting a result.
        floatingActionButton.setClickListener { onBackPressed() }
        binding.actionContentContainer.addOrUpdateFloatingAction(floatingActionButton)
    }

    override fun onOptionClicked(option: InputFieldOption) {
        val fieldDefinitionId = fieldDefinition.fieldName
        // The field name goes back with the answer so the caller can tell which field the chosen
        // option belongs to.
        finishWithResult(fieldDefinitionId, option.text, option.value)
    }

    private fun finishWithResult(fieldDefinitionId: String,
                                 fieldDefinitionText: String,
                                 fieldDefinitionValue: String) {
        // Despite its name this is an Intent, used only to carry the result extras.
        val bundle = Intent()
        bundle.putExtra(EXTRA_DEFINITION_ID, fieldDefinitionId)
        bundle.putExtra(EXTRA_INPUT_OPTION_TEXT, fieldDefinitionText)
        bundle.putExtra(EXTRA_INPUT_OPTION_VALUE, fieldDefinitionValue)
        setResult(Activity.RESULT_OK, bundle)
        finish()
    }

    companion object {
        private const val EXTRA_INPUT_FIELD_DEFINITION = "EXTRA_INPUT_FIELD_DEFINITION"
        private const val EXTRA_DEFINITION_ID = "EXTRA_DEFINITION_ID"
        private const val EXTRA_INPUT_OPTION_TEXT = "EXTRA_INPUT_OPTION_TEXT"
        private const val EXTRA_INPUT_OPTION_VALUE = "EXTRA_INPUT_OPTION_VALUE"

        @JvmStatic
        fun createLaunchIntent(context: Context,
                               fieldDefinition: InputFieldDefinition): Intent {
            val launchIntent = Intent(context, InputOptionSelectActivity::class.java)
            launchIntent.putExtra(EXTRA_INPUT_FIELD_DEFINITION, fieldDefinition)
            return launchIntent
        }
    }
}

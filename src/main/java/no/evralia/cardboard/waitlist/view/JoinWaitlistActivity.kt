/*
 * Submits a waitlist reservation for a product variant found by a path passed in the launch
 * intent, and can attach one value typed on a separate text screen. onCreate builds the view model
 * and the UI, then asks for the variant's details; one observer stores the variant and another
 * handles the reservation reply. The input field opens the text screen, and its result is written
 * into the field's definition, which Continue reads into an InputForm. On success a dialog is
 * shown and the screen finishes with RESULT_OK; errors, a missing path or a missing variant go
 * through the error handler and finish with RESULT_CANCELED.
 */
package no.evralia.cardboard.waitlist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.databinding.WaitlistJoinActivityBinding
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldsListener
import no.evralia.cardboard.main.product.comm.ProductVariantFacade
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.utils.TextInputActivity
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.messages.DialogFactoryV2
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.cardboard.waitlist.data.WaitlistFacade
import no.evralia.cardboard.waitlist.domain.WaitlistReceipt
import no.evralia.parko.lund.R

class JoinWaitlistActivity : AppCompatActivity(), InputFieldsListener {
    /**
     * Every handleError call in this class passes finishWithCancel as the callback, so any handled
     * error closes the screen.
     */
    private val errorHandler: ErrorHandler = ErrorHandler(this)

    private val backButton by lazy { ParkoFloatingActionButton(this) }
    private val continueButton by lazy { ParkoRoundedActionButton(this) }
    private var permitPath: String? = null
    private lateinit var binding: WaitlistJoinActivityBinding

    private lateinit var viewModel: JoinWaitlistViewModel
    private var selectedProductVariant: ProductVariant? = null

    /**
     * The launcher is set up as a property initializer because registerForActivityResult has to be
     * called before the activity reaches STARTED.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleInputFormResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WaitlistJoinActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // createViewModel has to run first: configureInputField, fetchPermitInfo and the info text
        // all read the lateinit viewModel.
        createViewModel()
        configureToolbar()
        configureInputField()
        addActionButtons()
        fetchPermitInfo()
        binding.joinWaitlistInfoText.setText(viewModel.waitlistService.getWaitingListInstructions())

        // Both branches hide the progress indicator that onContinueClicked shows while the
        // reservation is pending.
        viewModel.waitlistReceipt.observe(this) { response ->
            when (response) {
                is ParkoRequestResponse.Success -> {
                    handleWaitlistReceipt(response.data)
                }

                is ParkoRequestResponse.Error -> {
                    handleRequestError(response)
                }
            }
            binding.joinWaitlistProgress.setGone()
        }

        // Continue works only after this observer has stored a variant; if the user taps it
        // earlier, the code takes the null-variant error path.
        viewModel.selectedProductVariant.observe(this) { permit ->
            selectedProductVariant = permit
            binding.joinWaitlistProgress.setGone()
        }
    }


    private fun createViewModel() {
        val productVariantFacade = ProductVariantFacade(this)
        // The !! throws NullPointerException during onCreate if getInstanceOrNull returns null.
        val waitlistFacade = WaitlistFacade.getInstanceOrNull(this)!!
        val factory =
            JoinWaitlistViewModel.Factory(productVariantFacade, waitlistFacade)
        // ViewModelProvider gives back the existing view model after a configuration change, so
        // the factory is only used the first time.
        viewModel = ViewModelProvider(
            this, factory
        )[JoinWaitlistViewModel::class.java]
    }

    private fun handleWaitlistReceipt(waitlistReceipt: WaitlistReceipt) {
        val dialog = DialogFactoryV2.createNeutralDialog(
            context = this,
            title = waitlistReceipt.title,
            message = waitlistReceipt.message
        ) {
            // setResult is called before finish so the caller receives RESULT_OK when this
            // dialog's callback runs.
            setResult(RESULT_OK)
            finish()
        }
        dialog.show()
    }

    private fun handleRequestError(error: ParkoRequestResponse.Error) {
        this.errorHandler.handleError(error.exception) {
            finishWithCancel()
        }
    }


    private fun fetchPermitInfo() {
        // This reads the extra written by createLaunchIntent under the same key. A missing extra
        // or a null value gives null, and a non-String value throws ClassCastException.
        permitPath = intent.extras?.get("KEY_PERMIT_PAGE_ELEMENT") as String?
        permitPath?.let {
            viewModel.fetchProductVariantDetailsByPath(it)
        }  ?: this.errorHandler.handleError(IllegalStateException("Permit path cannot be null")) {
            finishWithCancel()
        }
    }

    private fun configureToolbar() {
        binding.joinWaitlistToolbar.setToolbarTitle(getString(R.string.join_waitlist))
    }

    private fun configureInputField() {
        // With no form fields the input is hidden and gets no fieldDefinition from this method.
        // With several fields, only the first one is shown.
        if (viewModel.waitlistService.getFormFields().isEmpty()) {
            binding.joinWaitlistEmailInput.visibility = View.GONE
        } else {
            // Registering this activity routes the field's clear action to onFieldValueChanged.
            binding.joinWaitlistEmailInput.clearButtonListener = this
            binding.joinWaitlistEmailInput.visibility = View.VISIBLE
            viewModel.waitlistService.getFormFields().firstOrNull()?.let { field ->
                binding.joinWaitlistEmailInput.fieldDefinition = field
                binding.joinWaitlistEmailInput.setOnClickListener {
                    openEnterTextActivity(field)
                }
                binding.joinWaitlistEmailInput.forceYellowHint()
            }
        }
    }

    private fun addActionButtons() {
        configureBackButton()
        configureContinueButton()
    }

    private fun configureContinueButton() {
        continueButton.setText(getString(R.string.action_button_text_continue))
        continueButton.setClickListener {
            onContinueClicked()
        }
        binding.actionContentContainer.addRoundedActionButton(
            continueButton
        )
    }

    private fun onContinueClicked() {
        val inputFormData = collectInputFormData()
        // The reservation uses the variant's id together with the collected form; without a
        // variant nothing is sent.
        selectedProductVariant?.let {
            viewModel.addWaitListReservation(it.id, inputFormData)
            binding.joinWaitlistProgress.setVisible()
        }  ?: this.errorHandler.handleError(IllegalStateException("Selected product variant cannot be null")) {
            finishWithCancel()
        }
    }

    private fun collectInputFormData(): InputForm {
        val formBuilder = InputForm.InputFormBuilder()
        // When the field has no definition, the builder gets no fields and an empty form is sent.
        binding.joinWaitlistEmailInput.fieldDefinition?.let {
            formBuilder.addField(it.fieldName, it.fieldValue)
        }
        return formBuilder.build()
    }

    private fun configureBackButton() {
        backButton.text = getString(R.string.back)
        backButton.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_btn_back)
        )
        backButton.setClickListener {
            // The back button uses the same handling as the system back action, so no result is
            // set here.
            onBackPressed()
        }
        binding.actionContentContainer.addOrUpdateFloatingAction(
            backButton
        )
    }


    private fun openEnterTextActivity(field: InputFieldDefinition) {
        val intent = TextInputActivity.createLaunchIntent(
            this, field, field.fieldName
        )
        // The text screen's result comes back through the launcher to handleInputFormResult.
        activityResultLauncher.launch(intent)
    }

    /**
     * Handle result from TextInputActivity
     * and if the data exist, set the text to the input field
     * @param result The result from the activity
     */
    private fun handleInputFormResult(result: ActivityResult) {
        // If the text screen was cancelled or returned no text extra, the field keeps its old
        // value.
        if (result.resultCode == RESULT_OK) {
            val textContent: String? =
                result.data?.getStringExtra("EXTRA_TEXT_CONTENT")
            textContent?.let {
                binding.joinWaitlistEmailInput.setText(it)
                // collectInputFormData reads fieldValue, not the displayed text, so both have to
                // be updated to keep them the same.
                binding.joinWaitlistEmailInput.fieldDefinition?.fieldValue = it
            }
        }
    }

    /**
     * Inform any listeners of a change of a field.
     * In this case, the listener is this class when the user clears the input field.
     *
     * @param view the view that has been changed
     */
    override fun onFieldValueChanged(view: View?) {
        // Both the text and fieldValue are cleared for the same reason, so a cleared field is
        // submitted as an empty string.
        binding.joinWaitlistEmailInput.setText("")
        binding.joinWaitlistEmailInput.fieldDefinition?.fieldValue = ""
    }

    private fun finishWithCancel() {
        // An empty Intent is passed as result data along with RESULT_CANCELED.
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    companion object {
        fun createLaunchIntent(
            context: Context, permitPath: String?
        ): Intent {
            val intent = Intent(context, JoinWaitlistActivity::class.java)
            // A null permitPath still stores the key, and fetchPermitInfo then treats it as
            // missing and finishes with RESULT_CANCELED.
            intent.putExtra("KEY_PERMIT_PAGE_ELEMENT", permitPath)
            return intent

        }

    }
}

/*
 * Screen that shows the privacy service's name and description and lets the user delete their
 * account. The flow is delete button, then confirmation dialog, then PrivacyViewModel.deleteMe,
 * then the observed deleteRequestState. That state drives a loading spinner, a success dialog or
 * error handling. Closing the success dialog erases the local user database and logs out. Both
 * dialogs share the confirmDialog field and report back through this activity as their button
 * listener, told apart by tag.
 */
package no.evralia.cardboard.privacy.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.databinding.PrivacyActivityBinding
import no.evralia.cardboard.login.services.client.PrivacyService
import no.evralia.cardboard.login.services.client.store.PrivacyServiceStore
import no.evralia.cardboard.privacy.data.PrivacyFacade
import no.evralia.cardboard.utils.LogoutManager
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.messages.DialogFactoryV2
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.cardboard.view.dialogs.ParkoDialog
import no.evralia.parko.lund.R

class PrivacyActivity : AppCompatActivity(), ParkoDialog.OnDialogButtonClickListener {

    /**
     * Built on first access, which is bindViews during onCreate. The view model and its facade are
     * therefore only wired up once the activity exists as a Context.
     */
    private val viewModel: PrivacyViewModel by lazy { createViewModel() }
    private lateinit var binding: PrivacyActivityBinding
    private var confirmDialog: ParkoDialog? = null
    private val errorHandler = ErrorHandler(this)
    /**
     * Guards against reacting twice to the same outcome. The view model survives recreation, and
     * LiveData replays its latest state to the new observer, which would otherwise show the
     * success dialog or error again.
     */
    private var resultHandled = false

    private val backButton: ParkoFloatingActionButton by lazy {
        ParkoFloatingActionButton(this)
    }

    private val continueButton: ParkoRoundedActionButton by lazy {
        ParkoRoundedActionButton(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PrivacyActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restoring the flag from the saved state keeps an outcome handled before rotation from
        // being shown again.
        resultHandled = savedInstanceState?.getBoolean(KEY_RESULT_HANDLED, false) ?: false

        addActionButtons()
        bindViews()

        viewModel.deleteRequestState.observe(this, { state ->
            when (state) {
                is PrivacyDeleteMeState.Loading -> {
                    // After recreation, confirmDialog is null in the new instance, so no spinner
                    // is shown.
                    confirmDialog?.setLoading(true)
                }
                is PrivacyDeleteMeState.Confirmed -> {
                    if (!resultHandled) {
                        resultHandled = true
                        showDeletionSuccessDialog(state.title, state.message)
                    }
                }
                is PrivacyDeleteMeState.Error -> {
                    // Errors go to ErrorHandler only once per request, for the same reason as the
                    // success dialog.
                    if (!resultHandled) {
                        resultHandled = true
                        confirmDialog?.dismiss()
                        errorHandler.handleError(state.exception)
                    }

                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RESULT_HANDLED, resultHandled)
    }

    private fun bindViews() {
        binding.privacyToolbar.setToolbarTitle(viewModel.privacyService.name)
        binding.privacyInfoText.text = viewModel.privacyService.description
    }

    private fun addActionButtons() {
        configureBackButton()
        configureContinueButton()
    }

    private fun configureBackButton() {
        backButton.text = getString(R.string.back)
        backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back))
        backButton.setClickListener {
            onBackPressed()
        }
        binding.actionContentContainer.addOrUpdateFloatingAction(backButton)
    }

    private fun configureContinueButton() {
        continueButton.setText(getString(R.string.privacy_dialog_delete_me))
        continueButton.setClickListener { onContinueClicked() }
        binding.actionContentContainer.addRoundedActionButton(continueButton)
    }

    private fun onContinueClicked() {
        val title = getString(R.string.privacy_dialog_are_you_sure_title)
        val message = getString(R.string.privacy_dialog_are_you_sure_body)
        val positiveButtonText = getString(R.string.privacy_dialog_delete_me)
        val negativeButtonText = getString(R.string.cancel)
        // Replaces any earlier dialog reference. The factory may return null, in which case
        // nothing is shown and later clicks have no dialog to act on.
        confirmDialog = DialogFactoryV2.createParkoDialogWithChoice(title, message, positiveButtonText, negativeButtonText, R.drawable.ic_warning)
            ?.also { it.setButtonClickListeners(this) }
        confirmDialog?.show(supportFragmentManager, TAG_CONFIRMATION_DIALOG)
    }

    override fun onPositiveClick(tag: String?) {
        when (tag) {
            TAG_CONFIRMATION_DIALOG -> {
                // Clearing the flag before a new request lets its outcome be shown even if an
                // earlier outcome was already handled.
                resultHandled = false
                viewModel.deleteMe()
            }
            else -> {
                // Only the confirmation dialog has a positive button routed here. The success
                // dialog is neutral-only, so any other tag is treated as a programming error.
                throw IllegalStateException("Unexpected dialog tag [$tag]")
            }
        }
    }

    override fun onNeutralClick(tag: String?) {
        when (tag) {
            TAG_IN_PROGRESS_DIALOG -> {
                // The success dialog's close button is the only way on from a completed deletion:
                // it wipes local user data and logs out.
                LogoutManager.eraseUserDatabaseAndLogOut(this)
            }
            else -> {
                throw IllegalStateException("Unexpected dialog tag [$tag]")
            }
        }
    }

    override fun onNegativeClick(tag: String?) {
        // Dismisses whichever dialog confirmDialog currently holds.
        confirmDialog?.dismiss()
    }

    private fun showDeletionSuccessDialog(title: String, message: String) {
        // Dismissing before the field is reassigned matters. Otherwise the confirmation dialog
        // would stay on screen with no reference left to close it.
        confirmDialog?.dismiss()
        val positiveButton = getString(R.string.close)
        confirmDialog = DialogFactoryV2.createParkoDialogNeutral(
            title,
            message,
            positiveButton,
            R.drawable.ic_success,
            false
        )?.also { it.setButtonClickListeners(this) }

        confirmDialog?.show(supportFragmentManager, TAG_IN_PROGRESS_DIALOG)
    }

    private fun createViewModel(): PrivacyViewModel {
        val privacyService = PrivacyServiceStore(this).get() as PrivacyService
        val requestExecutor = RequestExecutorFactory.create(this)
        val privacyFacade = PrivacyFacade(privacyService, requestExecutor)
        // ViewModelProvider calls the factory only when no PrivacyViewModel exists yet for this
        // activity. After rotation, the facade built here is unused and the existing view model is
        // returned.
        return ViewModelProvider(this, PrivacyViewModel.Factory(privacyFacade)).get(PrivacyViewModel::class.java)
    }

    companion object {
        private const val TAG_CONFIRMATION_DIALOG = "TAG_CONFIRMATION_DIALOG"
        private const val TAG_IN_PROGRESS_DIALOG = "TAG_IN_PROGRESS_DIALOG"
        private const val KEY_RESULT_HANDLED = "KEY_RESULT_HANDLED"

        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, PrivacyActivity::class.java)
        }
    }

}

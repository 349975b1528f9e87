/*
 * Shows a feedback form whose description, fields and title come from the stored FeedbackService,
 * with the saved email address filled in. When the form fragment reports a valid submit, a
 * background task saves the first email-looking field value and sends the form through
 * FeedbackFacade. Back on the UI thread, it shows the reply in a dialog, shows a toast and closes,
 * or passes the error to ErrorHandler. Only one send task runs at a time: a new submit cancels the
 * previous one, and so does pausing the screen.
 */
package no.evralia.cardboard.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.Map;
import java.util.regex.Pattern;

import no.evralia.cardboard.databinding.SendFeedbackLayoutBinding;
import no.evralia.cardboard.feedback.comm.FeedbackFacade;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.input.InputFormDefinition;
import no.evralia.cardboard.input.InputFormFragment;
import no.evralia.cardboard.input.InputFormHandler;
import no.evralia.cardboard.login.services.client.FeedbackService;
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore;
import no.evralia.cardboard.main.history.details.EmailAddressStore;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.parko.lund.R;

public class SendFeedbackActivity extends AppCompatActivity implements InputFormHandler {

    private SendFeedbackTask feedbackTask;
    /**
     * Set in getStoredEmailAddress during onCreate; the send task writes to it from the background
     * thread, so it must exist before any submit.
     */
    private EmailAddressStore emailAddressStore;
    private InputFormFragment inputFormFragment;
    private SendFeedbackLayoutBinding binding;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, SendFeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SendFeedbackLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        configureToolbar();
        // Must come after setContentView, because the fragment container it fills is part of the
        // inflated layout.
        addInputFormFragment();
        FbAnalytics.logShowFeedback(this);
    }

    private void addInputFormFragment() {
        FeedbackService feedbackService = new FeedbackServiceStore(this).get();
        inputFormFragment = InputFormFragment.getInstanceForFeedbackActivity(
                createInputFormDefinition(feedbackService),
                getStoredEmailAddress()
        );
        addFragment(inputFormFragment);
    }

    private String getStoredEmailAddress() {
        emailAddressStore = new EmailAddressStore(this);
        return emailAddressStore.getEmailAddress();
    }

    private void addFragment(InputFormFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace leaves only this fragment in the container, even if a fragment was already
        // restored there.
        transaction.replace(R.id.fragment_container_layout, fragment);
        transaction.commit();
    }

    private InputFormDefinition createInputFormDefinition(FeedbackService feedbackService) {
        InputFormDefinition inputFormDefinition = new InputFormDefinition();
        inputFormDefinition.description = feedbackService.description;
        inputFormDefinition.fieldDefinitions = feedbackService.inputFieldDefinitions;
        inputFormDefinition.submitText = getString(R.string.send_feedback_submit_text);
        return inputFormDefinition;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After cancel(true), onPostExecute is not called, so no dialog, toast or finish happens
        // once the screen is paused; the request may already have gone out.
        cancelSendFeedbackTask();
    }

    @Override
    public void onValidFormSubmitted(InputForm inputForm) {
        executeSendFeedbackTask(inputForm);
    }

    private void configureToolbar() {
        String title = determineToolbarTitle();
        binding.toolbar.setToolbarTitle(title);
    }

    private String determineToolbarTitle() {
        FeedbackService feedbackService = new FeedbackServiceStore(this).get();
        // A null title falls back to the generic feedback menu text.
        if (feedbackService.title != null) return feedbackService.title;
        return getString(R.string.menu_feedback);
    }

    private void executeSendFeedbackTask(InputForm inputForm) {
        // Cancelling first means only the latest submit's result reaches the UI.
        cancelSendFeedbackTask();
        feedbackTask = new SendFeedbackTask();
        feedbackTask.execute(inputForm);
    }

    private void cancelSendFeedbackTask() {
        if (feedbackTask != null) {
            feedbackTask.cancel(true);
        }
    }

    private class SendFeedbackTask extends AsyncTask<InputForm, Void, String> {
        private final ErrorHandler errorHandler = new ErrorHandler(SendFeedbackActivity.this);
        private FeedbackFacade feedbackFacade = new FeedbackFacade(SendFeedbackActivity.this);
        /**
         * Written on the background thread and read in onPostExecute to choose the error or
         * success path; only RequestExecutorException is caught, and other exceptions are not.
         */
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inputFormFragment.showProgress();
        }

        @Override
        protected String doInBackground(InputForm... params) {
            try {
                InputForm inputForm = params[0];
                // Saved before sending, so the address is kept even if the send then fails.
                storeValidEmailAddress(inputForm);
                return feedbackFacade.sendFeedback(inputForm);
            } catch (RequestExecutorException e) {
                exception = e;
            }
            return null;
        }

        private void storeValidEmailAddress(InputForm inputForm) {
            // Stops at the first value that matches, so when several fields look like email
            // addresses, the map's iteration order decides which one is kept.
            for (Map.Entry<String, String> entry : inputForm.getFormFields().entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value) && isValidEmailAddress(value)) {
                    emailAddressStore.setEmailAddress(value);
                    return;
                }
            }
        }

        private boolean isValidEmailAddress(String emailAddress) {
            String regExp = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
            return Pattern.compile(regExp).matcher(emailAddress).matches();
        }

        @Override
        protected void onPostExecute(String responseMsg) {
            super.onPostExecute(responseMsg);
            inputFormFragment.hideProgress();
            // A null exception covers both a reply text and a null reply from the send.
            if (exception == null) {
                handleResponse(responseMsg);
                FbAnalytics.logDoSendFeedback(SendFeedbackActivity.this);
            } else {
                // The activity stays open, so the user can correct the form and submit again.
                errorHandler.handleError(exception);
            }
        }

        private void handleResponse(String responseMsg) {
            // With a reply text, the screen closes only when the dialog button is pressed; a null
            // reply gets a toast and closes at once.
            if (responseMsg != null) {
                showFeedbackSentDialog(responseMsg);
            } else {
                Context context = SendFeedbackActivity.this;
                Toast.makeText(context, context.getString(R.string.send_feedback_sent), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        private void showFeedbackSentDialog(String responseMsg) {
            Context context = SendFeedbackActivity.this;
            DialogFactory.createSimpleDialog(
                    context,
                    context.getString(R.string.send_feedback_sent),
                    responseMsg,
                    (dialog, which) -> finish()
            ).show();
        }
    }
}

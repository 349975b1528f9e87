/*
 * Saves and restores the feedback client service. Its parking service id, title, description and
 * enabled flag go to shared preferences, while its input field definitions go to an
 * InputFieldDefinitionStore under the FEEDBACK category. Saving first deletes the earlier FEEDBACK
 * definitions, and reading returns null unless the enabled flag is set. Both paths run through the
 * parent's synchronized hooks, which lock on an object this class supplies.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import java.util.List;

import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldDefinitionStore;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.FeedbackService;

public class FeedbackServiceStore extends SynchronizedClientServiceStore {
    private final InputFieldDefinitionStore definitionStore;

    public FeedbackServiceStore(Context context) {
        super(context);
        definitionStore = new InputFieldDefinitionStore();
    }

    @Override
    protected void synchronizedSave(ClientService clientService) {
        FeedbackService data = (FeedbackService) clientService;

        // Clearing comes before the null check, so saving null also removes the old definitions.
        // The disabled flag written below then makes synchronizedGet return null.
        clearDefinitions();

        if (data != null) {
            // setParkingServiceId and getParkingServiceIdByKey come from the parent type, and this
            // key is specific to feedback.
            setParkingServiceId(KEY_FEEDBACK_PARKING_SERVICE_ID, data.parkingServiceId);
            setFeedbackDescription(data.description);
            setFeedbackTitle(data.title);

            // The stored flag follows the data, so a service saved with enabled false reads back
            // as null.
            setServiceEnabledOrDisabled(data.enabled);

            /* Save the input fields */
            saveInputFields(data.parkingServiceId, data.inputFieldDefinitions);
        } else {
            setServiceEnabledOrDisabled(false);
        }
    }

    @Override
    protected ClientService synchronizedGet() {
        if (getServiceEnabledOrDisabled()) {

            // enabled is set to true directly because this branch only runs when the stored flag
            // is true.
            FeedbackService data = new FeedbackService();
            data.parkingServiceId = getParkingServiceIdByKey(KEY_FEEDBACK_PARKING_SERVICE_ID);
            data.description = getFeedbackDescription();
            data.title = getFeedbackTitle();
            data.inputFieldDefinitions = getInputFieldDefinitions();
            data.enabled = true;

            return data;
        } else {
            return null;
        }
    }

    @Override
    public FeedbackService get() {
        return (FeedbackService) super.get();
    }

    private void setFeedbackDescription(String description) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedPrefs.edit().putString(KEY_FEEDBACK_DESCRIPTION, description).apply();
    }

    private String getFeedbackDescription() {
        return sharedPrefs.getString(KEY_FEEDBACK_DESCRIPTION, null);
    }

    private void setFeedbackTitle(String description) {
        sharedPrefs.edit().putString(KEY_FEEDBACK_TITLE, description).apply();
    }

    private String getFeedbackTitle() {
        return sharedPrefs.getString(KEY_FEEDBACK_TITLE, null);
    }

    private void setServiceEnabledOrDisabled(boolean enabled) {
        sharedPrefs.edit().putBoolean(KEY_FEEDBACK_SERVICE_ENABLED, enabled).apply();
    }

    private boolean getServiceEnabledOrDisabled() {
        return sharedPrefs.getBoolean(KEY_FEEDBACK_SERVICE_ENABLED, false);
    }

    private static final String KEY_FEEDBACK_DESCRIPTION = "KEY_FEEDBACK_DESCRIPTION";
    private static final String KEY_FEEDBACK_TITLE = "KEY_FEEDBACK_TITLE";
    private static final String KEY_FEEDBACK_SERVICE_ENABLED = "KEY_FEEDBACK_SERVICE_ENABLED";
    private static final String KEY_FEEDBACK_PARKING_SERVICE_ID = "KEY_FEEDBACK_PARKING_SERVICE_ID";

    private void saveInputFields(String parkingServiceId, List<InputFieldDefinition> inputFieldDefinitions) {
        definitionStore.saveAll(inputFieldDefinitions, parkingServiceId, InputFieldUsageCategory.FEEDBACK);
    }

    private List<InputFieldDefinition> getInputFieldDefinitions() {
        return definitionStore.getAllByCategory(InputFieldUsageCategory.FEEDBACK);
    }

    private void clearDefinitions() {
        definitionStore.deleteAllByCategory(InputFieldUsageCategory.FEEDBACK);
    }

    @Override
    protected Object getStaticSynchronizeLock() {
        // String literals are interned, so every instance returns the same object and all feedback
        // stores share one lock.
        return "FeedbackServiceStore:STATIC_LOCK";
    }
}

/*
 * Stores the PROFILE client service in two parts: the service without its field definitions as
 * JSON in preferences, and the definitions in InputFieldDefinitionStore under the PROFILE
 * category, tagged with the service's parking service id. get joins the two back together.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import java.util.List;

import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldDefinitionStore;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ProfileService;

/**
 * The profile service's id goes to preferences, its field definitions to the definition store
 * under the PROFILE category. The database is opened only when fields are read or written.
 */
public class ProfileServiceStore extends JsonClientServiceStore<ProfileService> {

    public ProfileServiceStore(Context context) {
        super(context, "KEY_PROFILE_SERVICE", ProfileService.class);
    }

    @Override
    public void save(ClientService clientService) {
        ProfileService service = (ProfileService) clientService;
        List<InputFieldDefinition> definitions = service != null ? service.inputFieldDefinitions : null;
        // Clearing the list before super.save keeps the definitions out of the JSON; it is put
        // back right after, so the caller's object is unchanged.
        if (service != null) service.inputFieldDefinitions = null;
        super.save(service);
        if (service != null) {
            service.inputFieldDefinitions = definitions;
            // Must follow super.save, because saveInputFields reads the just-written service to
            // get the parking service id for the definitions.
            saveInputFields(definitions);
        } else {
            // Saving null also removes the PROFILE definitions, so no stale fields remain.
            new InputFieldDefinitionStore().deleteAllByCategory(InputFieldUsageCategory.PROFILE);
        }
    }

    @Override
    public ProfileService get() {
        ProfileService service = super.get();
        if (service != null) {
            service.inputFieldDefinitions = new InputFieldDefinitionStore().getAllByCategory(InputFieldUsageCategory.PROFILE);
        }
        return service;
    }

    /**
     * Replaces the stored PROFILE definitions, keeping the service's parking service id.
     */
    public void saveInputFields(List<InputFieldDefinition> definitions) {
        ProfileService service = super.get();
        InputFieldDefinitionStore definitionStore = new InputFieldDefinitionStore();
        definitionStore.deleteAllByCategory(InputFieldUsageCategory.PROFILE);
        definitionStore.saveAll(definitions, service != null ? service.parkingServiceId : null, InputFieldUsageCategory.PROFILE);
    }
}

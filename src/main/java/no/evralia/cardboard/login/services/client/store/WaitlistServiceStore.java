/*
 * Stores the WAITLIST client service in two parts: the service minus its form fields as JSON in
 * preferences, and the form fields in InputFieldDefinitionStore under the WAITLIST category with
 * the service's parking service id. get puts the fields back on the service read from preferences.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;

import java.util.List;

import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldDefinitionStore;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.WaitlistService;

/**
 * Paths and instructions go to preferences, the form fields to the definition store under the
 * WAITLIST category.
 */
public class WaitlistServiceStore extends JsonClientServiceStore<WaitlistService> {

    public WaitlistServiceStore(Context context) {
        super(context, "KEY_WAITLIST_SERVICE", WaitlistService.class);
    }

    @Override
    public void save(ClientService clientService) {
        WaitlistService service = (WaitlistService) clientService;
        InputFieldDefinitionStore definitionStore = new InputFieldDefinitionStore();
        // Old WAITLIST fields are deleted on every save, a null save included, so fields of an
        // earlier service never mix with new ones.
        definitionStore.deleteAllByCategory(InputFieldUsageCategory.WAITLIST);
        if (service != null) {
            List<InputFieldDefinition> fields = service.formFields;
            // Cleared so the form fields stay out of the JSON, then restored so the caller's
            // object keeps them.
            service.formFields = null;
            super.save(service);
            service.formFields = fields;
            definitionStore.saveAll(fields, service.parkingServiceId, InputFieldUsageCategory.WAITLIST);
        } else {
            super.save(null);
        }
    }

    @Override
    public WaitlistService get() {
        WaitlistService service = super.get();
        if (service != null) {
            service.formFields = new InputFieldDefinitionStore().getAllByCategory(InputFieldUsageCategory.WAITLIST);
        }
        return service;
    }
}

/*
 * Persists the register service configuration. The enabled flag and the parking service id go into
 * shared preferences, and the input field definitions go into InputFieldDefinitionStore under the
 * REGISTER category. synchronizedSave and synchronizedGet override hooks of
 * SynchronizedClientServiceStore, which declares sharedPrefs and obtains its lock object through
 * getStaticSynchronizeLock. get only narrows the inherited result to RegisterService.
 */
package no.evralia.cardboard.login.services.register;

import android.content.Context;

import java.util.List;

import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.field.InputFieldDefinition;
import no.evralia.cardboard.input.field.InputFieldDefinitionStore;
import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.store.SynchronizedClientServiceStore;

public class RegisterServiceStore extends SynchronizedClientServiceStore {
    private final InputFieldDefinitionStore definitionStore;

    public RegisterServiceStore(Context context) {
        super(context);
        this.definitionStore = new InputFieldDefinitionStore();
    }

    @Override
    public void synchronizedSave(ClientService clientService) {
        // The cast throws ClassCastException for any other ClientService subtype, while null
        // passes through.
        RegisterService registerService = (RegisterService) clientService;
        // Old REGISTER definitions are deleted before anything is written, so a save never merges
        // with earlier fields. On a null service they stay deleted, while the stored parking
        // service id is left as it was.
        clearDefinitions();
        if (registerService != null) {
            setParkingServiceId("KEY_REGISTER_PARKING_SERVICE_ID", registerService.parkingServiceId);
            setServiceEnabledOrDisabled(registerService.enabled);
            saveInputFields(registerService.parkingServiceId, registerService.inputFieldDefinitions);
        } else {
            // A null service is stored only as disabled, which makes synchronizedGet return null
            // afterwards.
            setServiceEnabledOrDisabled(false);
        }
    }

    @Override
    public ClientService synchronizedGet() {
        // The flag defaults to false. A store that was never saved, or was saved with enabled
        // false, therefore yields null rather than a service.
        if (getServiceEnabledOrDisabled()) {
            RegisterService registerService = new RegisterService();
            registerService.parkingServiceId = getParkingServiceIdByKey("KEY_REGISTER_PARKING_SERVICE_ID");
            registerService.inputFieldDefinitions = getInputFieldDefinitions();
            registerService.enabled = true;
            return registerService;
        }
        return null;
    }

    @Override
    public RegisterService get(){
        return (RegisterService) super.get();
    }

    private void clearDefinitions() {
        definitionStore.deleteAllByCategory(InputFieldUsageCategory.REGISTER);
    }

    private void setServiceEnabledOrDisabled(boolean serviceEnabled) {
        sharedPrefs.edit().putBoolean("KEY_REGISTER_SERVICE_ENABLED", serviceEnabled).apply();
    }

    private boolean getServiceEnabledOrDisabled() {
        return sharedPrefs.getBoolean("KEY_REGISTER_SERVICE_ENABLED", false);
    }

    private void saveInputFields(String parkingServiceId, List<InputFieldDefinition> inputFieldDefinitions) {
        definitionStore.saveAll(inputFieldDefinitions, parkingServiceId, InputFieldUsageCategory.REGISTER);
    }

    private List<InputFieldDefinition> getInputFieldDefinitions() {
        return definitionStore.getAllByCategory(InputFieldUsageCategory.REGISTER);
    }

    @Override
    protected Object getStaticSynchronizeLock() {
        return StaticSynchronizeLock;
    }

    /**
     * The lock is static, so every RegisterServiceStore instance, whatever its Context, serializes
     * on this one object.
     */
    private static final Object StaticSynchronizeLock = "RegisterServiceStore:STATIC_LOCK";
}

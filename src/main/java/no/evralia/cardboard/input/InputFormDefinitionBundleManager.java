/*
 * Passes an InputFormDefinition between screens as a Serializable Bundle entry under one private
 * key. createBundle writes the entry and extractInputFormDefinition reads it back.
 */
package no.evralia.cardboard.input;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class InputFormDefinitionBundleManager {

    private static final String KEY_INPUT_FORM_DEFINITION = "KEY_INPUT_FORM_DEFINITION";

    private InputFormDefinitionBundleManager() {
    }

    public static Bundle createBundle(InputFormDefinition inputFormDefinition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INPUT_FORM_DEFINITION, inputFormDefinition);
        return bundle;
    }

    @Nullable
    public static InputFormDefinition extractInputFormDefinition(@Nullable Bundle bundle) {
        // A null Bundle gives null; so does a Bundle without the key, through getSerializable.
        if (bundle == null) {
            return null;
        }
        return (InputFormDefinition) bundle.getSerializable(KEY_INPUT_FORM_DEFINITION);
    }
}

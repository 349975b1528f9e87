/*
 * Packs a Permit into a Bundle or a result Intent under one key and reads it back, so writer and
 * reader share KEY_PERMIT.
 */
package no.evralia.cardboard.main.product.permit;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class PermitBundleManager {

    private static final String KEY_PERMIT = "KEY_PERMIT";

    private PermitBundleManager() {
    }

    public static Bundle createBundle(Permit permit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PERMIT, permit);
        return bundle;
    }

    @Nullable
    public static Permit extractPermit(@Nullable Bundle bundle) {
        // A missing bundle gives null, the same as a bundle without the key.
        if (bundle == null) {
            return null;
        }
        return (Permit) bundle.getSerializable(KEY_PERMIT);
    }

    public static Intent createResultIntent(Permit permit) {
        Intent intent = new Intent();
        intent.putExtras(createBundle(permit));
        return intent;
    }
}

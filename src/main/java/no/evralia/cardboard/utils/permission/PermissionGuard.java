package no.evralia.cardboard.utils.permission;

import android.util.Log;

/**
 * Runs code that needs a runtime permission. A permission revoked in the meantime makes the
 * platform throw SecurityException, which is logged and swallowed here.
 */
public final class PermissionGuard {

    public interface GuardedBlock {
        void execute();
    }

    private PermissionGuard() {
    }

    public static void safeExecute(GuardedBlock block) {
        try {
            block.execute();
        } catch (SecurityException e) {
            Log.w("PermissionGuard", "Missing permission", e);
        }
    }
}

// Stand-in for Firebase App Indexing (not served by any registry): start/end of a user action. This build
// has no indexing service, so the calls record nothing.
package com.google.firebase.appindexing;

import android.content.Context;

public final class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}

// Stand-in for Firebase App Indexing (not served by any registry): builds a "view" action.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {
    public static final String TYPE_VIEW = "ViewAction";

    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action(TYPE_VIEW, name, url);
    }
}

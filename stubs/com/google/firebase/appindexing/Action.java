// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served by any registry):
// a user action as TermsActivity builds it with Actions.newView; FirebaseUserActions records nothing, so it
// holds nothing.
package com.google.firebase.appindexing;

public final class Action {
}

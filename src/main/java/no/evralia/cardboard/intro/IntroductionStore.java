/*
 * Keeps the id of the introduction last recorded in its own private preferences file. getIntroId
 * returns null until setIntroId has stored a value.
 */
package no.evralia.cardboard.intro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which introduction the user has seen.
 */
public class IntroductionStore {
    private final SharedPreferences sharedPrefs;

    public IntroductionStore(Context context) {
        sharedPrefs = context.getSharedPreferences("IntroductionStore.xml", Context.MODE_PRIVATE);
    }

    public void setIntroId(String introId) {
        // apply writes to disk in the background, but a getIntroId made right after already sees
        // the new value.
        sharedPrefs.edit().putString("KEY_INTRO_ID", introId).apply();
    }

    public String getIntroId() {
        return sharedPrefs.getString("KEY_INTRO_ID", null);
    }
}

/*
 * Static helpers that read zone wording from Android string resources through the given Context,
 * mirroring the facility helpers: singular, lowercased singular, lowercased definite singular and
 * plural.
 */
package no.evralia.cardboard.utils;

import android.content.Context;

import no.evralia.parko.lund.R;

public class ZoneStringFacade {

    public static String getSingular(Context context) {
        return context.getString(R.string.zone);
    }

    public static String getSingularLower(Context context) {
        // Lowercasing uses the default locale, since no Locale is passed.
        return getSingular(context).toLowerCase();
    }

    public static String getSingularDefiniteLower(Context context) {
        return getSingularDefinite(context).toLowerCase();
    }

    /**
     * Private; the definite form is exposed only lowercased through getSingularDefiniteLower.
     */
    private static String getSingularDefinite(Context context) {
        return context.getString(R.string.zone_definite);
    }

    public static String getPlural(Context context) {
        return context.getString(R.string.zones);
    }
}

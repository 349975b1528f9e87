/*
 * Static helpers that read facility wording from Android string resources through the given
 * Context, giving singular, lowercased singular, lowercased definite singular and plural forms.
 */
package no.evralia.cardboard.utils;

import android.content.Context;

import no.evralia.parko.lund.R;

public class FacilityStringFacade {
    public static String getSingular(Context context) {
        return context.getString(R.string.facility);
    }

    public static String getSingularLower(Context context) {
        // toLowerCase() without a Locale argument uses the device's default locale.
        return getSingular(context).toLowerCase();
    }

    public static String getSingularDefiniteLower(Context context) {
        return getSingularDefinite(context).toLowerCase();
    }

    /**
     * Private, so callers get the definite form only through its lowercased variant.
     */
    private static String getSingularDefinite(Context context) {
        return context.getString(R.string.facility_definite);
    }

    public static String getPlural(Context context) {
        return context.getString(R.string.facilities);
    }

}

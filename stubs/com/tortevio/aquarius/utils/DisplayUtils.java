// Stand-in for the aquarius library (not served by any registry): dp to pixel conversion.
package com.tortevio.aquarius.utils;

import android.content.res.Resources;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** dp times the display density, rounded (negative values allowed). */
    public static int dpToPixels(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}

package no.evralia.cardboard.utils;

import no.evralia.parko.lund.R;

public class SwipeRefreshColorScheme {

    /**
     * Returns a new one-element array on each call, holding only the accent color resource ID.
     */
    public static int[] create() {
        int[] colorResources = new int[]{R.color.colorAccent};
        return colorResources;

    }
}

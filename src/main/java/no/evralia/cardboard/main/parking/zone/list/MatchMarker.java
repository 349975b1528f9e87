package no.evralia.cardboard.main.parking.zone.list;

import java.util.Locale;

/** Search matching for zone and charging lists. */
public final class MatchMarker {
    private MatchMarker() {}

    /** True when the filter is empty or the text contains it, ignoring case and surrounding blanks. */
    public static boolean textMatchesFilter(String text, String filter) {
        if (filter == null || filter.trim().isEmpty()) return true;
        if (text == null) return false;
        return text.toLowerCase(Locale.getDefault()).contains(filter.trim().toLowerCase(Locale.getDefault()));
    }
}

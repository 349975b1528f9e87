/*
 * Orders charges so unfinished ones come first, then by start time with the newest first. A
 * missing start time counts as 0, so such a charge sorts after every dated charge in its group.
 */
package no.evralia.cardboard.main.charging.active;

import java.util.Comparator;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

/** Running charges first; within each group the most recently started first. */
public class ChargingComparator implements Comparator<ActiveCharge> {
    @Override
    public int compare(ActiveCharge a, ActiveCharge b) {
        if (a.isActive() != b.isActive()) return a.isActive() ? -1 : 1;
        long sa = a.getStartTime() != null ? a.getStartTime().getTime() : 0;
        long sb = b.getStartTime() != null ? b.getStartTime().getTime() : 0;
        return Long.compare(sb, sa);
    }
}

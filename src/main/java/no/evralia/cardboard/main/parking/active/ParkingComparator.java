package no.evralia.cardboard.main.parking.active;

import java.util.Comparator;

import no.evralia.cardboard.main.parking.Parking;

/** Active parkings first; within each group the most recently started first. */
public class ParkingComparator implements Comparator<Parking> {
    @Override
    public int compare(Parking a, Parking b) {
        if (a.isActive() != b.isActive()) return a.isActive() ? -1 : 1;
        long sa = a.startDate != null ? a.startDate.getTime() : 0;
        long sb = b.startDate != null ? b.startDate.getTime() : 0;
        return Long.compare(sb, sa);
    }
}

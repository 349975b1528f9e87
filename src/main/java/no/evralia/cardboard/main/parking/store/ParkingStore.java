package no.evralia.cardboard.main.parking.store;

import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.db.DBParking;
import no.evralia.cardboard.db.DBParkingDao;
import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.StoreFront;
import no.evralia.cardboard.main.parking.active.ParkingComparator;

public class ParkingStore {

    /**
     * Fetches the DAO from the shared session on every call, so the store holds no database handle
     * of its own.
     */
    private static DBParkingDao getDao() {
        return GreenDaoSessionProvider.getSession().getDBParkingDao();
    }

    private final ParkingComparator parkingComparator = new ParkingComparator();

    /**
     * Sorts the freshly loaded list in place, so each caller gets its own mutable list.
     */
    public List<Parking> getSortedParkings() {
        List<Parking> parkings = getParkings();
        Collections.sort(parkings, parkingComparator);
        return parkings;
    }

    private List<Parking> getParkings() {
        List<DBParking> parkingFromDB = getDao().loadAll();
        List<Parking> parkings = new ArrayList<>();
        // A null result from loadAll is treated like an empty table.
        if (parkingFromDB != null) {
            for (DBParking dbParking : parkingFromDB) {
                Parking domainParking = toDomainParking(dbParking);
                parkings.add(domainParking);
            }
        }
        return parkings;
    }

    private Parking toDomainParking(DBParking p) {
        Parking parking = new Parking(p.getParkingId(), p.getRegNumber(), p.getZoneId(), toDomainStoreFront(p.getStoreFront()));
        parking.displayZoneId = p.getDisplayZoneId();
        parking.price = p.getPrice();
        parking.priceContext = p.getPriceContext();
        parking.secondsPassed = p.getSecondsPassed();
        parking.secondsRemaining = p.getSecondsRemaining();
        parking.startDate = p.getStartDate();
        parking.endDate = p.getEndDate();
        parking.setExtensionPeriodMinutes(p.getExtensionMinutes());
        parking.setAutoparkStartDate(p.getAutoparkStartDate());
        parking.setExpiryConfirmed(p.getExpiryConfirmed());
        parking.setStopConfirmed(p.getStopConfirmed());
        // Rows with no stored flag default to extendable but not restartable.
        parking.setCanBeExtended(p.getCanBeExtended() != null ? p.getCanBeExtended() : true);
        parking.setCanBeRestarted(p.getCanBeRestarted() != null ? p.getCanBeRestarted() : false);
        parking.setPermitCandidates(p.getCandidateAgreements());
        parking.setCanBeEdited(p.getCanBeEdited());
        parking.setCanBeStopped(p.getCanBeStopped());
        parking.setDisplayedStartTime(p.getStartTime());
        parking.setDisplayedEndTime(p.getEndTime());
        parking.setGates(p.getGates());
        return parking;
    }

    /**
     * Matches the stored enum name exactly. Null, unmatched or differently cased text all fall
     * back to UNKNOWN, so a StoreFront constant without a branch here is read back as UNKNOWN.
     */
    private StoreFront toDomainStoreFront(String storeFront) {
        if (storeFront == null)
            return StoreFront.UNKNOWN;

        if (StoreFront.PARKO_APP.name().equals(storeFront))
            return StoreFront.PARKO_APP;

        if (StoreFront.USER_WEB.name().equals(storeFront))
            return StoreFront.USER_WEB;

        if (StoreFront.ADMIN_WEB.name().equals(storeFront))
            return StoreFront.ADMIN_WEB;

        if (StoreFront.BUSINESS_WEB.name().equals(storeFront))
            return StoreFront.BUSINESS_WEB;

        if (StoreFront.AGENT_WEB.name().equals(storeFront))
            return StoreFront.AGENT_WEB;

        if (StoreFront.KIOSK_WEB.name().equals(storeFront))
            return StoreFront.KIOSK_WEB;

        if (StoreFront.AUTOPARK.name().equals(storeFront))
            return StoreFront.AUTOPARK;

        if (StoreFront.SMS.name().equals(storeFront))
            return StoreFront.SMS;

        return StoreFront.UNKNOWN;
    }

    /**
     * Replaces any existing row with the same key, so saving a parking twice keeps one row holding
     * the latest values.
     */
    public void addOrUpdate(Parking parking) {
        getDao().insertOrReplace(toDbParking(parking));
    }

    private DBParking toDbParking(Parking p) {
        DBParking dbParking = new DBParking();
        dbParking.setParkingId(p.parkingId);
        dbParking.setRegNumber(p.regNumber);
        dbParking.setZoneId(p.zoneId);
        dbParking.setDisplayZoneId(p.displayZoneId);
        dbParking.setPrice(p.price);
        dbParking.setSecondsPassed(p.secondsPassed);
        dbParking.setSecondsRemaining(p.secondsRemaining);
        // elapsedTime is written from secondsPassed as well, so the two columns hold the same
        // value.
        dbParking.setElapsedTime(p.secondsPassed);
        dbParking.setStartDate(p.startDate);
        dbParking.setEndDate(p.endDate);
        dbParking.setAbsoluteEndDate(p.getAbsoluteEndDate());
        dbParking.setAutoparkStartDate(p.autoparkStartDate);
        dbParking.setExtensionMinutes(p.getExtensionMinutes());
        dbParking.setExpiryConfirmed(p.isExpiryConfirmed());
        dbParking.setStopConfirmed(p.isStopConfirmed());
        // storeFront must be non-null here, since its name is what gets stored.
        dbParking.setStoreFront(p.storeFront.name());
        dbParking.setCanBeExtended(p.getCanBeExtended());
        dbParking.setPriceContext(p.priceContext);
        dbParking.setCanBeRestarted(p.getCanBeRestarted());
        dbParking.setCandidateAgreements(p.getPermitCandidates());
        dbParking.setCanBeEdited(p.getCanBeEdited());
        dbParking.setCanBeStopped(p.getCanBeStopped());
        dbParking.setStartTime(p.getDisplayedStartTime());
        dbParking.setEndTime(p.getDisplayedEndTime());
        dbParking.setGates(p.getGates());
        return dbParking;
    }

    public void delete(Parking parking) {
        getDao().deleteByKey(parking.parkingId);
    }

    public boolean isEmpty() {
        return count() <= 0;
    }

    /**
     * A SQLiteException during counting is reported as zero, which also makes isEmpty return true.
     */
    public long count() {
        try {
            return getDao().count();
        } catch (SQLiteException ex) {
            return 0;
        }
    }

    /**
     * Keeps load order rather than the comparator's order used by getSortedParkings.
     */
    public List<Parking> getActiveParkings() {
        List<Parking> activeParkings = new ArrayList<>();
        for (Parking parking : getParkings()) {
            if (parking.isActive()) {
                activeParkings.add(parking);
            }
        }
        return activeParkings;
    }

    /**
     * Scans a full reload one row at a time; a null or unmatched id returns null.
     */
    public Parking findParking(String parkingId) {
        for (Parking parking : getParkings()) {
            if (parking.parkingId.equals(parkingId))
                return parking;
        }
        return null;
    }
}

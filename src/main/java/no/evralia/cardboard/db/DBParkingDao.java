/*
 * Maps DBParking objects to rows of the PARKINGS table using greenDAO's AbstractDao, keyed by the
 * string parkingId. createTable and dropTable manage the schema. The two bindValues overloads
 * write an entity's 25 fields into statement parameters 1 to 25, and the readEntity overloads read
 * them back from cursor columns offset+0 to offset+24. These three orderings, together with the
 * Properties ordinals, describe the same column layout and must change together. Two list-typed
 * fields pass through converter instances held by this DAO, which turn each list into one TEXT
 * value on write and back into a list on read.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import no.evralia.cardboard.main.parking.change.ParkingRestartCandidatePermit;
import no.evralia.cardboard.main.product.permit.Gate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PARKINGS".
*/
public class DBParkingDao extends AbstractDao<DBParking, String> {

    /**
     * Table name used in the CREATE and DROP statements below; it must match the quoted name
     * hard-coded in them.
     */
    public static final String TABLENAME = "PARKINGS";

    /**
     * Properties of entity DBParking.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: cursor reads use offset plus this
         * number, and statement binds use this number plus one. The fourth argument marks
         * parkingId as the primary key.
         */
        public final static Property ParkingId = new Property(0, String.class, "parkingId", true, "PARKING_ID");
        public final static Property RegNumber = new Property(1, String.class, "regNumber", false, "REG_NUMBER");
        public final static Property ZoneId = new Property(2, String.class, "zoneId", false, "ZONE_ID");
        public final static Property DisplayZoneId = new Property(3, String.class, "displayZoneId", false, "DISPLAY_ZONE_ID");
        public final static Property Price = new Property(4, Double.class, "price", false, "PRICE");
        public final static Property PriceContext = new Property(5, String.class, "priceContext", false, "PRICE_CONTEXT");
        public final static Property SecondsPassed = new Property(6, long.class, "secondsPassed", false, "SECONDS_PASSED");
        public final static Property SecondsRemaining = new Property(7, Long.class, "secondsRemaining", false, "SECONDS_REMAINING");
        public final static Property ElapsedTime = new Property(8, long.class, "elapsedTime", false, "ELAPSED_TIME");
        public final static Property StartDate = new Property(9, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(10, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property AbsoluteEndDate = new Property(11, java.util.Date.class, "absoluteEndDate", false, "ABSOLUTE_END_DATE");
        public final static Property AutoparkStartDate = new Property(12, java.util.Date.class, "autoparkStartDate", false, "AUTOPARK_START_DATE");
        public final static Property ExtensionMinutes = new Property(13, Integer.class, "extensionMinutes", false, "EXTENSION_MINUTES");
        public final static Property ExpiryConfirmed = new Property(14, boolean.class, "expiryConfirmed", false, "EXPIRY_CONFIRMED");
        public final static Property StopConfirmed = new Property(15, boolean.class, "stopConfirmed", false, "STOP_CONFIRMED");
        public final static Property StoreFront = new Property(16, String.class, "storeFront", false, "STORE_FRONT");
        public final static Property CanBeExtended = new Property(17, Boolean.class, "canBeExtended", false, "CAN_BE_EXTENDED");
        public final static Property CanBeRestarted = new Property(18, Boolean.class, "canBeRestarted", false, "CAN_BE_RESTARTED");
        /**
         * Declared as String because the list is stored as text produced by
         * candidateAgreementsConverter, not as a list column.
         */
        public final static Property CandidateAgreements = new Property(19, String.class, "candidateAgreements", false, "CANDIDATE_AGREEMENTS");
        public final static Property CanBeEdited = new Property(20, boolean.class, "canBeEdited", false, "CAN_BE_EDITED");
        public final static Property CanBeStopped = new Property(21, boolean.class, "canBeStopped", false, "CAN_BE_STOPPED");
        public final static Property StartTime = new Property(22, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(23, String.class, "endTime", false, "END_TIME");
        /**
         * Same text-column treatment as CandidateAgreements, with gatesConverter doing the
         * conversion.
         */
        public final static Property Gates = new Property(24, String.class, "gates", false, "GATES");
    }

    /**
     * One converter per list field, created with the DAO and reused for every bind and every read.
     * Whatever format they produce has to read back into the same list.
     */
    private final CandidatePermitListConverter candidateAgreementsConverter = new CandidatePermitListConverter();
    private final GateListConverter gatesConverter = new GateListConverter();


    /**
     * Constructor without a session; the overload below also passes the DaoSession to AbstractDao.
     */
    public DBParkingDao(DaoConfig config) {
        super(config);
    }
    
    public DBParkingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order. Exactly the six primitive-backed fields (secondsPassed,
        // elapsedTime and the four primitive booleans) plus the key are NOT NULL. Booleans and
        // Dates use INTEGER columns, holding 0/1 and epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"PARKINGS\" (" + //
                "\"PARKING_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: parkingId
                "\"REG_NUMBER\" TEXT," + // 1: regNumber
                "\"ZONE_ID\" TEXT," + // 2: zoneId
                "\"DISPLAY_ZONE_ID\" TEXT," + // 3: displayZoneId
                "\"PRICE\" REAL," + // 4: price
                "\"PRICE_CONTEXT\" TEXT," + // 5: priceContext
                "\"SECONDS_PASSED\" INTEGER NOT NULL," + // 6: secondsPassed
                "\"SECONDS_REMAINING\" INTEGER," + // 7: secondsRemaining
                "\"ELAPSED_TIME\" INTEGER NOT NULL," + // 8: elapsedTime
                "\"START_DATE\" INTEGER," + // 9: startDate
                "\"END_DATE\" INTEGER," + // 10: endDate
                "\"ABSOLUTE_END_DATE\" INTEGER," + // 11: absoluteEndDate
                "\"AUTOPARK_START_DATE\" INTEGER," + // 12: autoparkStartDate
                "\"EXTENSION_MINUTES\" INTEGER," + // 13: extensionMinutes
                "\"EXPIRY_CONFIRMED\" INTEGER NOT NULL," + // 14: expiryConfirmed
                "\"STOP_CONFIRMED\" INTEGER NOT NULL," + // 15: stopConfirmed
                "\"STORE_FRONT\" TEXT," + // 16: storeFront
                "\"CAN_BE_EXTENDED\" INTEGER," + // 17: canBeExtended
                "\"CAN_BE_RESTARTED\" INTEGER," + // 18: canBeRestarted
                "\"CANDIDATE_AGREEMENTS\" TEXT," + // 19: candidateAgreements
                "\"CAN_BE_EDITED\" INTEGER NOT NULL," + // 20: canBeEdited
                "\"CAN_BE_STOPPED\" INTEGER NOT NULL," + // 21: canBeStopped
                "\"START_TIME\" TEXT," + // 22: startTime
                "\"END_TIME\" TEXT," + // 23: endTime
                "\"GATES\" TEXT);"); // 24: gates
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARKINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBParking entity) {
        // Clearing first matters because null fields below are skipped rather than bound. A
        // skipped parameter then reads as NULL instead of keeping the value bound for the previous
        // entity on a reused statement.
        stmt.clearBindings();
 
        String parkingId = entity.getParkingId();
        if (parkingId != null) {
            // SQLite parameters are 1-based, so each bind index is the Property ordinal plus one.
            // For example, zoneId has ordinal 2 and is bound at index 3.
            stmt.bindString(1, parkingId);
        }
 
        String regNumber = entity.getRegNumber();
        if (regNumber != null) {
            stmt.bindString(2, regNumber);
        }
 
        String zoneId = entity.getZoneId();
        if (zoneId != null) {
            stmt.bindString(3, zoneId);
        }
 
        String displayZoneId = entity.getDisplayZoneId();
        if (displayZoneId != null) {
            stmt.bindString(4, displayZoneId);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
 
        String priceContext = entity.getPriceContext();
        if (priceContext != null) {
            stmt.bindString(6, priceContext);
        }
 
        // Primitive fields are bound unconditionally, which keeps the NOT NULL columns filled; an
        // unset entity writes 0 here.
        stmt.bindLong(7, entity.getSecondsPassed());
 
        Long secondsRemaining = entity.getSecondsRemaining();
        if (secondsRemaining != null) {
            stmt.bindLong(8, secondsRemaining);
        }
 
        stmt.bindLong(9, entity.getElapsedTime());
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            // Stored as milliseconds since the epoch via getTime. readEntity reverses this with
            // new Date(long), so a Date of 1500 ms is saved as 1500.
            stmt.bindLong(10, startDate.getTime());
        }
 
        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(11, endDate.getTime());
        }
 
        Date absoluteEndDate = entity.getAbsoluteEndDate();
        if (absoluteEndDate != null) {
            stmt.bindLong(12, absoluteEndDate.getTime());
        }
 
        Date autoparkStartDate = entity.getAutoparkStartDate();
        if (autoparkStartDate != null) {
            stmt.bindLong(13, autoparkStartDate.getTime());
        }
 
        Integer extensionMinutes = entity.getExtensionMinutes();
        if (extensionMinutes != null) {
            // The Integer is widened to long for binding; readEntity narrows it back with getInt.
            stmt.bindLong(14, extensionMinutes);
        }
 
        // Booleans are written as 1 for true and 0 for false; the readers treat any nonzero value
        // as true.
        stmt.bindLong(15, entity.getExpiryConfirmed() ? 1L: 0L);
 
        stmt.bindLong(16, entity.getStopConfirmed() ? 1L: 0L);
 
        String storeFront = entity.getStoreFront();
        if (storeFront != null) {
            stmt.bindString(17, storeFront);
        }
 
        Boolean canBeExtended = entity.getCanBeExtended();
        if (canBeExtended != null) {
            // A null Boolean is left unbound and therefore stored as NULL, which is how the
            // three-state value survives a save.
            stmt.bindLong(18, canBeExtended ? 1L: 0L);
        }
 
        Boolean canBeRestarted = entity.getCanBeRestarted();
        if (canBeRestarted != null) {
            stmt.bindLong(19, canBeRestarted ? 1L: 0L);
        }
 
        List<ParkingRestartCandidatePermit> candidateAgreements = entity.getCandidateAgreements();
        if (candidateAgreements != null) {
            // Only a non-null list is converted; a null list leaves column 20 NULL, and readEntity
            // then returns null without calling the converter.
            stmt.bindString(20, candidateAgreementsConverter.convertToDatabaseValue(candidateAgreements));
        }
 
        stmt.bindLong(21, entity.getCanBeEdited() ? 1L: 0L);
 
        stmt.bindLong(22, entity.getCanBeStopped() ? 1L: 0L);
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(23, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(24, endTime);
        }
 
        List<Gate> gates = entity.getGates();
        if (gates != null) {
            // Last parameter, index 25 for ordinal 24. A new column would continue at 26 in both
            // overloads.
            stmt.bindString(25, gatesConverter.convertToDatabaseValue(gates));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBParking entity) {
        // Overload for Android's SQLiteStatement. It repeats the DatabaseStatement version field
        // by field, so any change to one mapping must be made to the other.
        stmt.clearBindings();
 
        String parkingId = entity.getParkingId();
        if (parkingId != null) {
            stmt.bindString(1, parkingId);
        }
 
        String regNumber = entity.getRegNumber();
        if (regNumber != null) {
            stmt.bindString(2, regNumber);
        }
 
        String zoneId = entity.getZoneId();
        if (zoneId != null) {
            stmt.bindString(3, zoneId);
        }
 
        String displayZoneId = entity.getDisplayZoneId();
        if (displayZoneId != null) {
            stmt.bindString(4, displayZoneId);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
 
        String priceContext = entity.getPriceContext();
        if (priceContext != null) {
            stmt.bindString(6, priceContext);
        }
 
        stmt.bindLong(7, entity.getSecondsPassed());
 
        Long secondsRemaining = entity.getSecondsRemaining();
        if (secondsRemaining != null) {
            stmt.bindLong(8, secondsRemaining);
        }
 
        stmt.bindLong(9, entity.getElapsedTime());
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(10, startDate.getTime());
        }
 
        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(11, endDate.getTime());
        }
 
        Date absoluteEndDate = entity.getAbsoluteEndDate();
        if (absoluteEndDate != null) {
            stmt.bindLong(12, absoluteEndDate.getTime());
        }
 
        Date autoparkStartDate = entity.getAutoparkStartDate();
        if (autoparkStartDate != null) {
            stmt.bindLong(13, autoparkStartDate.getTime());
        }
 
        Integer extensionMinutes = entity.getExtensionMinutes();
        if (extensionMinutes != null) {
            stmt.bindLong(14, extensionMinutes);
        }
 
        stmt.bindLong(15, entity.getExpiryConfirmed() ? 1L: 0L);
 
        stmt.bindLong(16, entity.getStopConfirmed() ? 1L: 0L);
 
        String storeFront = entity.getStoreFront();
        if (storeFront != null) {
            stmt.bindString(17, storeFront);
        }
 
        Boolean canBeExtended = entity.getCanBeExtended();
        if (canBeExtended != null) {
            stmt.bindLong(18, canBeExtended ? 1L: 0L);
        }
 
        Boolean canBeRestarted = entity.getCanBeRestarted();
        if (canBeRestarted != null) {
            stmt.bindLong(19, canBeRestarted ? 1L: 0L);
        }
 
        List<ParkingRestartCandidatePermit> candidateAgreements = entity.getCandidateAgreements();
        if (candidateAgreements != null) {
            stmt.bindString(20, candidateAgreementsConverter.convertToDatabaseValue(candidateAgreements));
        }
 
        stmt.bindLong(21, entity.getCanBeEdited() ? 1L: 0L);
 
        stmt.bindLong(22, entity.getCanBeStopped() ? 1L: 0L);
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(23, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(24, endTime);
        }
 
        List<Gate> gates = entity.getGates();
        if (gates != null) {
            stmt.bindString(25, gatesConverter.convertToDatabaseValue(gates));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL there yields a null key rather than a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBParking readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, reading column offset+n as the
        // argument for ordinal n. Nullable columns are checked with isNull first. NOT NULL columns
        // are read directly.
        DBParking entity = new DBParking( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // parkingId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // regNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // zoneId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayZoneId
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // priceContext
            cursor.getLong(offset + 6), // secondsPassed
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // secondsRemaining
            cursor.getLong(offset + 8), // elapsedTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // startDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // endDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // absoluteEndDate
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // autoparkStartDate
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // extensionMinutes
            cursor.getShort(offset + 14) != 0, // expiryConfirmed
            cursor.getShort(offset + 15) != 0, // stopConfirmed
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // storeFront
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // canBeExtended
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // canBeRestarted
            cursor.isNull(offset + 19) ? null : candidateAgreementsConverter.convertToEntityProperty(cursor.getString(offset + 19)), // candidateAgreements
            cursor.getShort(offset + 20) != 0, // canBeEdited
            cursor.getShort(offset + 21) != 0, // canBeStopped
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // startTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // endTime
            cursor.isNull(offset + 24) ? null : gatesConverter.convertToEntityProperty(cursor.getString(offset + 24)) // gates
        );
        // The returned entity holds freshly built Dates and lists, independent of any previously
        // loaded instance.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBParking entity, int offset) {
        // Overwrites every field of an existing instance in the same column order as the
        // constructor-based read. Fields are never merged, and a NULL column sets the field back
        // to null.
        entity.setParkingId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRegNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setZoneId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayZoneId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setPriceContext(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSecondsPassed(cursor.getLong(offset + 6));
        entity.setSecondsRemaining(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setElapsedTime(cursor.getLong(offset + 8));
        entity.setStartDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setEndDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setAbsoluteEndDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setAutoparkStartDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setExtensionMinutes(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setExpiryConfirmed(cursor.getShort(offset + 14) != 0);
        entity.setStopConfirmed(cursor.getShort(offset + 15) != 0);
        entity.setStoreFront(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The isNull check runs first, so a NULL column becomes a null Boolean rather than false.
        entity.setCanBeExtended(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setCanBeRestarted(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setCandidateAgreements(cursor.isNull(offset + 19) ? null : candidateAgreementsConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setCanBeEdited(cursor.getShort(offset + 20) != 0);
        entity.setCanBeStopped(cursor.getShort(offset + 21) != 0);
        entity.setStartTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEndTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // A NULL gates column sets the list to null; it does not become an empty list.
        entity.setGates(cursor.isNull(offset + 24) ? null : gatesConverter.convertToEntityProperty(cursor.getString(offset + 24)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DBParking entity, long rowId) {
        // The key is the entity's own parkingId, so the SQLite rowId produced by the insert is
        // ignored.
        return entity.getParkingId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBParking entity) {
        // Null-tolerant: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getParkingId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBParking entity) {
        // True when parkingId is set. Unlike getKey, it calls the getter directly on the entity
        // passed in.
        return entity.getParkingId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing PARKINGS rows to be updated through this DAO, not only
        // inserted or deleted.
        return true;
    }

}

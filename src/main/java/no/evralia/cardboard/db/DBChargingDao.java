/*
 * Maps DBCharging objects to rows of the CHARGINGS table for greenDAO, keyed by the string charge
 * ID. Writing goes through bindValues, which fills a prepared statement's parameters. Reading goes
 * through readKey and the two readEntity methods, which take columns from a cursor starting at a
 * given offset. Properties, createTable, the bind positions and the cursor offsets all share one
 * column order, so a change to one must be made in all of them.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHARGINGS".
*/
public class DBChargingDao extends AbstractDao<DBCharging, String> {

    public static final String TABLENAME = "CHARGINGS";

    /**
     * Properties of entity DBCharging.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index: a bind parameter position is this index plus
         * one, and a cursor column is offset plus this index.
         */
        public final static Property ChargeId = new Property(0, String.class, "chargeId", true, "CHARGE_ID");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property ConnectorId = new Property(2, String.class, "connectorId", false, "CONNECTOR_ID");
        public final static Property RegNo = new Property(3, String.class, "regNo", false, "REG_NO");
        public final static Property StartTime = new Property(4, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property ChargingDuration = new Property(5, Long.class, "chargingDuration", false, "CHARGING_DURATION");
        public final static Property FeeCents = new Property(6, Integer.class, "feeCents", false, "FEE_CENTS");
    }


    public DBChargingDao(DaoConfig config) {
        super(config);
    }
    
    public DBChargingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHARGE_ID is the only NOT NULL column; the date and both numbers are all stored as
        // SQLite INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"CHARGINGS\" (" + //
                "\"CHARGE_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: chargeId
                "\"STATUS\" TEXT," + // 1: status
                "\"CONNECTOR_ID\" TEXT," + // 2: connectorId
                "\"REG_NO\" TEXT," + // 3: regNo
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"CHARGING_DURATION\" INTEGER," + // 5: chargingDuration
                "\"FEE_CENTS\" INTEGER);"); // 6: feeCents
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARGINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBCharging entity) {
        // Statements can be reused across entities, so the bindings are cleared first. After that,
        // a null field is skipped and its parameter stays NULL; without clearing, it would keep
        // the previous entity's value.
        stmt.clearBindings();
 
        String chargeId = entity.getChargeId();
        if (chargeId != null) {
            stmt.bindString(1, chargeId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
 
        String connectorId = entity.getConnectorId();
        if (connectorId != null) {
            stmt.bindString(3, connectorId);
        }
 
        String regNo = entity.getRegNo();
        if (regNo != null) {
            stmt.bindString(4, regNo);
        }
 
        Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Date.getTime gives milliseconds since the epoch, the same value readEntity passes
            // back to new Date.
            stmt.bindLong(5, startTime.getTime());
        }
 
        Long chargingDuration = entity.getChargingDuration();
        if (chargingDuration != null) {
            stmt.bindLong(6, chargingDuration);
        }
 
        Integer feeCents = entity.getFeeCents();
        if (feeCents != null) {
            // The Integer widens to long for bindLong, and readEntity narrows it back with getInt.
            stmt.bindLong(7, feeCents);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBCharging entity) {
        // Makes the same bindings as the DatabaseStatement overload, but on a raw SQLiteStatement;
        // the two overloads must stay identical.
        stmt.clearBindings();
 
        String chargeId = entity.getChargeId();
        if (chargeId != null) {
            stmt.bindString(1, chargeId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
 
        String connectorId = entity.getConnectorId();
        if (connectorId != null) {
            stmt.bindString(3, connectorId);
        }
 
        String regNo = entity.getRegNo();
        if (regNo != null) {
            stmt.bindString(4, regNo);
        }
 
        Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime.getTime());
        }
 
        Long chargingDuration = entity.getChargingDuration();
        if (chargingDuration != null) {
            stmt.bindLong(6, chargingDuration);
        }
 
        Integer feeCents = entity.getFeeCents();
        if (feeCents != null) {
            stmt.bindLong(7, feeCents);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key sits at
        // offset plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBCharging readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, chargeId comes from column 2 and feeCents from column 8. Each
        // column is checked with isNull first, because getLong and getInt cannot return null.
        DBCharging entity = new DBCharging( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chargeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // connectorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regNo
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // chargingDuration
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // feeCents
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBCharging entity, int offset) {
        // Fills an existing object from the row instead of creating one, using the same offsets as
        // the constructing overload.
        entity.setChargeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConnectorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setChargingDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFeeCents(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DBCharging entity, long rowId) {
        // The key is the string the caller supplied, so the SQLite rowId is ignored and the entity
        // is left unchanged.
        return entity.getChargeId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBCharging entity) {
        if(entity != null) {
            return entity.getChargeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBCharging entity) {
        // A charging with a null chargeId counts as having no key; unlike getKey, this method
        // needs a non-null entity.
        return entity.getChargeId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

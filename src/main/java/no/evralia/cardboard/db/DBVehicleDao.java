/*
 * Maps DBVehicle objects to rows of one SQLite table through greenDAO's AbstractDao, keyed by the
 * String id. Binding writes fields to 1-based statement parameters, and reading takes them from
 * cursor columns at offset plus the Properties ordinal. The column list in createTable, the
 * ordinals, the bind indices and the cursor offsets must therefore stay aligned. Unlike the
 * service-message DAO, createdAt needs no conversion: it is already a Long and goes straight into
 * an INTEGER column.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VEHICLES".
*/
public class DBVehicleDao extends AbstractDao<DBVehicle, String> {

    public static final String TABLENAME = "VEHICLES";

    /**
     * Properties of entity DBVehicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key; the ordinals 0 to 5 are also the cursor
         * offsets that readEntity uses.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CreatedAt = new Property(1, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property RegNumber = new Property(3, String.class, "regNumber", false, "REG_NUMBER");
        public final static Property RgbHexColor = new Property(4, String.class, "rgbHexColor", false, "RGB_HEX_COLOR");
        public final static Property Info = new Property(5, String.class, "info", false, "INFO");
    }


    public DBVehicleDao(DaoConfig config) {
        super(config);
    }
    
    public DBVehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is included only when ifNotExists is true, which makes a repeat call on an
        // existing table a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; every other column accepts NULL, matching the boxed and reference
        // fields of DBVehicle.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLES\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"CREATED_AT\" INTEGER," + // 1: createdAt
                "\"NAME\" TEXT," + // 2: name
                "\"REG_NUMBER\" TEXT," + // 3: regNumber
                "\"RGB_HEX_COLOR\" TEXT," + // 4: rgbHexColor
                "\"INFO\" TEXT);"); // 5: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBVehicle entity) {
        // Clears old parameters so that fields that are null now end up NULL, rather than keeping
        // values bound for an earlier entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // The Long is unboxed only after the null check; a null createdAt leaves parameter 2
            // NULL.
            stmt.bindLong(2, createdAt);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String regNumber = entity.getRegNumber();
        if (regNumber != null) {
            stmt.bindString(4, regNumber);
        }
 
        String rgbHexColor = entity.getRgbHexColor();
        if (rgbHexColor != null) {
            stmt.bindString(5, rgbHexColor);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, so a change in one overload needs
     * the same change here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBVehicle entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(2, createdAt);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String regNumber = entity.getRegNumber();
        if (regNumber != null) {
            stmt.bindString(4, regNumber);
        }
 
        String rgbHexColor = entity.getRgbHexColor();
        if (rgbHexColor != null) {
            stmt.bindString(5, rgbHexColor);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the id column at the start of this entity's columns; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBVehicle readEntity(Cursor cursor, int offset) {
        // Columns are read in constructor order. isNull is checked before getLong because a
        // primitive long cannot carry NULL, so a NULL CREATED_AT becomes a null createdAt rather
        // than a number.
        DBVehicle entity = new DBVehicle( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createdAt
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rgbHexColor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // info
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBVehicle entity, int offset) {
        // Overwrites each field of the given instance in the same order, so NULL columns reset
        // fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreatedAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRgbHexColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DBVehicle entity, long rowId) {
        // The key is the id string the caller set; the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBVehicle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBVehicle entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps DBPaymentOption objects to rows of the PAYMENT_OPTIONS SQLite table through greenDAO's
 * AbstractDao, keyed by the string reference id. Nine fields keep one fixed order across
 * Properties, createTable, the two bindValues overloads and the two readEntity methods. Values
 * without a native SQLite type are translated on the way in and reversed on the way out. The
 * expiry date is stored as epoch milliseconds, the three Boolean flags as 1 or 0, the category
 * through an integer converter and the user note through a string converter.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import no.evralia.cardboard.main.history.domain.UserNote;
import no.evralia.cardboard.main.history.domain.UserNoteConverter;
import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.main.payment.PaymentOptionCategoryConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAYMENT_OPTIONS".
*/
public class DBPaymentOptionDao extends AbstractDao<DBPaymentOption, String> {

    /**
     * Matches the table name written literally in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "PAYMENT_OPTIONS";

    /**
     * Properties of entity DBPaymentOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ReferenceId = new Property(0, String.class, "referenceId", true, "REFERENCE_ID");
        public final static Property SourceName = new Property(1, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property Caption = new Property(2, String.class, "caption", false, "CAPTION");
        /**
         * Typed Date on the entity but kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property ExpiryDate = new Property(3, Date.class, "expiryDate", false, "EXPIRY_DATE");
        public final static Property Deletable = new Property(4, Boolean.class, "deletable", false, "DELETABLE");
        public final static Property Category = new Property(5, Integer.class, "category", false, "CATEGORY");
        /**
         * Typed String because the column holds UserNoteConverter's text form, not the UserNote
         * object.
         */
        public final static Property UserNote = new Property(6, String.class, "userNote", false, "USER_NOTE");
        public final static Property IsDefault = new Property(7, Boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property CanBeSetAsDefault = new Property(8, Boolean.class, "canBeSetAsDefault", false, "CAN_BE_SET_AS_DEFAULT");
    }

    /**
     * Both converters live as long as the DAO and serve every bind and read of their columns.
     */
    private final PaymentOptionCategoryConverter categoryConverter = new PaymentOptionCategoryConverter();
    private final UserNoteConverter userNoteConverter = new UserNoteConverter();


    public DBPaymentOptionDao(DaoConfig config) {
        super(config);
    }
    
    public DBPaymentOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except REFERENCE_ID accepts NULL, which matches the null checks in
        // bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT_OPTIONS\" (" + //
                "\"REFERENCE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: referenceId
                "\"SOURCE_NAME\" TEXT," + // 1: sourceName
                "\"CAPTION\" TEXT," + // 2: caption
                "\"EXPIRY_DATE\" INTEGER," + // 3: expiryDate
                "\"DELETABLE\" INTEGER," + // 4: deletable
                "\"CATEGORY\" INTEGER," + // 5: category
                "\"USER_NOTE\" TEXT," + // 6: userNote
                "\"IS_DEFAULT\" INTEGER," + // 7: isDefault
                "\"CAN_BE_SET_AS_DEFAULT\" INTEGER);"); // 8: canBeSetAsDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes execSQL fail instead of
        // being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT_OPTIONS\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 9 in Properties order. Null fields are left unbound and so are stored
     * as NULL after clearBindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBPaymentOption entity) {
        stmt.clearBindings();
 
        String referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindString(1, referenceId);
        }
 
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(2, sourceName);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(3, caption);
        }
 
        Date expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            // getTime gives epoch milliseconds and readEntity rebuilds the value with new
            // Date(getLong). A date 1000 ms after the epoch is stored as 1000 and reads back
            // equal.
            stmt.bindLong(4, expiryDate.getTime());
        }
 
        Boolean deletable = entity.getDeletable();
        if (deletable != null) {
            stmt.bindLong(5, deletable ? 1L: 0L);
        }
 
        PaymentOptionCategory category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(6, categoryConverter.convertToDatabaseValue(category));
        }
 
        UserNote userNote = entity.getUserNote();
        if (userNote != null) {
            // The note is kept as whatever text UserNoteConverter produces and is decoded by the
            // same converter in readEntity, so a change to that converter's format also affects
            // rows already stored.
            stmt.bindString(7, userNoteConverter.convertToDatabaseValue(userNote));
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(8, isDefault ? 1L: 0L);
        }
 
        Boolean canBeSetAsDefault = entity.getCanBeSetAsDefault();
        if (canBeSetAsDefault != null) {
            stmt.bindLong(9, canBeSetAsDefault ? 1L: 0L);
        }
    }

    /**
     * Mirror of the Database overload for Android's SQLiteStatement. Any change to slot order or
     * conversions must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBPaymentOption entity) {
        stmt.clearBindings();
 
        String referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindString(1, referenceId);
        }
 
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(2, sourceName);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(3, caption);
        }
 
        Date expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            stmt.bindLong(4, expiryDate.getTime());
        }
 
        Boolean deletable = entity.getDeletable();
        if (deletable != null) {
            stmt.bindLong(5, deletable ? 1L: 0L);
        }
 
        PaymentOptionCategory category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(6, categoryConverter.convertToDatabaseValue(category));
        }
 
        UserNote userNote = entity.getUserNote();
        if (userNote != null) {
            stmt.bindString(7, userNoteConverter.convertToDatabaseValue(userNote));
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindLong(8, isDefault ? 1L: 0L);
        }
 
        Boolean canBeSetAsDefault = entity.getCanBeSetAsDefault();
        if (canBeSetAsDefault != null) {
            stmt.bindLong(9, canBeSetAsDefault ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the reference id at column offset+0 is read, which is all a lookup by key needs.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBPaymentOption readEntity(Cursor cursor, int offset) {
        // The converters run only on non-NULL columns, so neither ever receives a null. Boolean
        // columns read back as true for any nonzero value.
        DBPaymentOption entity = new DBPaymentOption( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // referenceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sourceName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // caption
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // expiryDate
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // deletable
            cursor.isNull(offset + 5) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // category
            cursor.isNull(offset + 6) ? null : userNoteConverter.convertToEntityProperty(cursor.getString(offset + 6)), // userNote
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isDefault
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // canBeSetAsDefault
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBPaymentOption entity, int offset) {
        // Overwrites all nine fields of an existing entity in place and sets each one to null
        // where its column is NULL, so no earlier value survives.
        entity.setReferenceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSourceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCaption(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpiryDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDeletable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCategory(cursor.isNull(offset + 5) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setUserNote(cursor.isNull(offset + 6) ? null : userNoteConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setIsDefault(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setCanBeSetAsDefault(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DBPaymentOption entity, long rowId) {
        // Returns the reference id set before the insert. The rowId argument plays no part because
        // the key is not the SQLite row id.
        return entity.getReferenceId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBPaymentOption entity) {
        // A null entity yields a null key here, whereas hasKey requires a non-null entity.
        if(entity != null) {
            return entity.getReferenceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBPaymentOption entity) {
        // True only when the reference id is set. An option without one has no key.
        return entity.getReferenceId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true makes the base class's batch inserts pass each entity through
        // updateKeyAfterInsert, which here just returns the existing reference id.
        return true;
    }

}

/*
 * Maps DBServiceMessage objects to rows of one SQLite table through greenDAO's AbstractDao, keyed
 * by the String messageId. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's ten fields into a prepared statement by 1-based parameter index, and
 * the readEntity methods rebuild an entity from a cursor by column offset plus the Properties
 * ordinal. The column order in createTable, the ordinals, the bind indices and the cursor offsets
 * must agree, so adding or moving a field means changing all four. Dates travel as epoch
 * milliseconds and the pinned flag as 0 or 1.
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
 * DAO for table "SERVICE_MESSAGES".
*/
public class DBServiceMessageDao extends AbstractDao<DBServiceMessage, String> {

    /**
     * createTable and dropTable spell the table name out in their own SQL, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "SERVICE_MESSAGES";

    /**
     * Properties of entity DBServiceMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark messageId as the primary key; each ordinal equals the
         * column's position in createTable and its cursor offset in readEntity.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property ServiceMessageType = new Property(1, String.class, "serviceMessageType", false, "SERVICE_MESSAGE_TYPE");
        public final static Property MessageCategory = new Property(2, String.class, "messageCategory", false, "MESSAGE_CATEGORY");
        /**
         * Primitive boolean, matching the entity field and the NOT NULL column.
         */
        public final static Property MessageIsPinned = new Property(3, boolean.class, "messageIsPinned", false, "MESSAGE_IS_PINNED");
        public final static Property MessageCreatedAt = new Property(4, java.util.Date.class, "messageCreatedAt", false, "MESSAGE_CREATED_AT");
        public final static Property MessageUpdatedAt = new Property(5, java.util.Date.class, "messageUpdatedAt", false, "MESSAGE_UPDATED_AT");
        public final static Property MessageActionUrl = new Property(6, String.class, "messageActionUrl", false, "MESSAGE_ACTION_URL");
        public final static Property MessageActionText = new Property(7, String.class, "messageActionText", false, "MESSAGE_ACTION_TEXT");
        public final static Property MessageTitle = new Property(8, String.class, "messageTitle", false, "MESSAGE_TITLE");
        public final static Property MessageDescription = new Property(9, String.class, "messageDescription", false, "MESSAGE_DESCRIPTION");
    }


    public DBServiceMessageDao(DaoConfig config) {
        super(config);
    }
    
    public DBServiceMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_IS_PINNED is the only non-key NOT NULL column, which matches the primitive
        // boolean that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_MESSAGES\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: messageId
                "\"SERVICE_MESSAGE_TYPE\" TEXT," + // 1: serviceMessageType
                "\"MESSAGE_CATEGORY\" TEXT," + // 2: messageCategory
                "\"MESSAGE_IS_PINNED\" INTEGER NOT NULL," + // 3: messageIsPinned
                "\"MESSAGE_CREATED_AT\" INTEGER," + // 4: messageCreatedAt
                "\"MESSAGE_UPDATED_AT\" INTEGER," + // 5: messageUpdatedAt
                "\"MESSAGE_ACTION_URL\" TEXT," + // 6: messageActionUrl
                "\"MESSAGE_ACTION_TEXT\" TEXT," + // 7: messageActionText
                "\"MESSAGE_TITLE\" TEXT," + // 8: messageTitle
                "\"MESSAGE_DESCRIPTION\" TEXT);"); // 9: messageDescription
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping an absent table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBServiceMessage entity) {
        // Statements can be reused, so the old bindings are cleared first: a field that is null
        // now is simply not bound, and without the clear it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            // Parameters are 1-based, so the field at ordinal n binds at index n + 1. A null
            // messageId leaves this parameter NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, messageId);
        }
 
        String serviceMessageType = entity.getServiceMessageType();
        if (serviceMessageType != null) {
            stmt.bindString(2, serviceMessageType);
        }
 
        String messageCategory = entity.getMessageCategory();
        if (messageCategory != null) {
            stmt.bindString(3, messageCategory);
        }
 
        // Always bound, never skipped: true becomes 1 and false becomes 0, matching the non-zero
        // test in readEntity.
        stmt.bindLong(4, entity.getMessageIsPinned() ? 1L: 0L);
 
        Date messageCreatedAt = entity.getMessageCreatedAt();
        if (messageCreatedAt != null) {
            // Stored as getTime(): a Date 5000 ms after the epoch is written as 5000 and read back
            // as new Date(5000), the same instant.
            stmt.bindLong(5, messageCreatedAt.getTime());
        }
 
        Date messageUpdatedAt = entity.getMessageUpdatedAt();
        if (messageUpdatedAt != null) {
            stmt.bindLong(6, messageUpdatedAt.getTime());
        }
 
        String messageActionUrl = entity.getMessageActionUrl();
        if (messageActionUrl != null) {
            stmt.bindString(7, messageActionUrl);
        }
 
        String messageActionText = entity.getMessageActionText();
        if (messageActionText != null) {
            stmt.bindString(8, messageActionText);
        }
 
        String messageTitle = entity.getMessageTitle();
        if (messageTitle != null) {
            stmt.bindString(9, messageTitle);
        }
 
        String messageDescription = entity.getMessageDescription();
        if (messageDescription != null) {
            stmt.bindString(10, messageDescription);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, applied to Android's own SQLiteStatement;
     * the two must be changed together, or rows would differ depending on which statement type is
     * used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBServiceMessage entity) {
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        String serviceMessageType = entity.getServiceMessageType();
        if (serviceMessageType != null) {
            stmt.bindString(2, serviceMessageType);
        }
 
        String messageCategory = entity.getMessageCategory();
        if (messageCategory != null) {
            stmt.bindString(3, messageCategory);
        }
 
        stmt.bindLong(4, entity.getMessageIsPinned() ? 1L: 0L);
 
        Date messageCreatedAt = entity.getMessageCreatedAt();
        if (messageCreatedAt != null) {
            stmt.bindLong(5, messageCreatedAt.getTime());
        }
 
        Date messageUpdatedAt = entity.getMessageUpdatedAt();
        if (messageUpdatedAt != null) {
            stmt.bindLong(6, messageUpdatedAt.getTime());
        }
 
        String messageActionUrl = entity.getMessageActionUrl();
        if (messageActionUrl != null) {
            stmt.bindString(7, messageActionUrl);
        }
 
        String messageActionText = entity.getMessageActionText();
        if (messageActionText != null) {
            stmt.bindString(8, messageActionText);
        }
 
        String messageTitle = entity.getMessageTitle();
        if (messageTitle != null) {
            stmt.bindString(9, messageTitle);
        }
 
        String messageDescription = entity.getMessageDescription();
        if (messageDescription != null) {
            stmt.bindString(10, messageDescription);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0, the start of this entity's columns in the cursor; SQL
        // NULL there becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBServiceMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which is also the Properties order. Each
        // nullable column is tested with isNull first so that SQL NULL becomes null. The pinned
        // column skips that test because it is NOT NULL, and any non-zero value reads as true, so
        // 1 gives true and 0 gives false.
        DBServiceMessage entity = new DBServiceMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serviceMessageType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageCategory
            cursor.getShort(offset + 3) != 0, // messageIsPinned
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // messageCreatedAt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // messageUpdatedAt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageActionUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageActionText
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // messageDescription
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBServiceMessage entity, int offset) {
        // Refills an existing instance using the same column layout as the two-argument
        // readEntity, overwriting every field, including those the row holds as NULL.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setServiceMessageType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageIsPinned(cursor.getShort(offset + 3) != 0);
        entity.setMessageCreatedAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setMessageUpdatedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setMessageActionUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageActionText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DBServiceMessage entity, long rowId) {
        // The key is the String messageId the caller supplied, so the SQLite rowId is ignored and
        // the entity is left unchanged by the insert.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBServiceMessage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBServiceMessage entity) {
        // Unlike getKey, this reads the entity directly, so it needs a non-null argument.
        return entity.getMessageId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that the entity has setters and can be updated in place, as the
        // three-argument readEntity does.
        return true;
    }

}

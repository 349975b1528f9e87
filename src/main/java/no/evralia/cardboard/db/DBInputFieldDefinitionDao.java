/*
 * Maps DBInputFieldDefinition objects to rows of INPUT_FIELD_DEFINITIONS for greenDAO, keyed by a
 * Long that SQLite can assign. bindValues writes an entity into a statement's parameters, and the
 * readEntity methods rebuild it from a cursor. Both directions pass the two enum fields through
 * converter instances held by this DAO. Properties, createTable, the bind positions and the cursor
 * offsets all follow one column order, so a change to any of them must be mirrored in the rest.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputFieldUsageCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INPUT_FIELD_DEFINITIONS".
*/
public class DBInputFieldDefinitionDao extends AbstractDao<DBInputFieldDefinition, Long> {

    public static final String TABLENAME = "INPUT_FIELD_DEFINITIONS";

    /**
     * Properties of entity DBInputFieldDefinition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParkingServiceId = new Property(1, String.class, "parkingServiceId", false, "PARKING_SERVICE_ID");
        public final static Property InputHint = new Property(2, String.class, "inputHint", false, "INPUT_HINT");
        public final static Property FieldName = new Property(3, String.class, "fieldName", false, "FIELD_NAME");
        public final static Property FieldValue = new Property(4, String.class, "fieldValue", false, "FIELD_VALUE");
        /**
         * boolean.class maps to a NOT NULL integer column, because the field itself cannot be
         * null.
         */
        public final static Property Required = new Property(5, boolean.class, "required", false, "REQUIRED");
        /**
         * These property types describe the stored forms: text for the field type and an integer
         * for the usage category.
         */
        public final static Property InputFieldType = new Property(6, String.class, "inputFieldType", false, "INPUT_FIELD_TYPE");
        public final static Property InputFieldUsageCategory = new Property(7, Integer.class, "inputFieldUsageCategory", false, "INPUT_FIELD_USAGE_CATEGORY");
    }

    /**
     * Each DAO keeps its own converter instances and uses them for every bind and every read.
     */
    private final PropertyConverterInputFieldType inputFieldTypeConverter = new PropertyConverterInputFieldType();
    private final PropertyConverterInputFieldUsageCategory usageCategoryConverter = new PropertyConverterInputFieldUsageCategory();


    public DBInputFieldDefinitionDao(DaoConfig config) {
        super(config);
    }
    
    public DBInputFieldDefinitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column such as _id is the row ID. Inserting with a
        // null id lets SQLite choose one, which updateKeyAfterInsert then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"INPUT_FIELD_DEFINITIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PARKING_SERVICE_ID\" TEXT," + // 1: parkingServiceId
                "\"INPUT_HINT\" TEXT," + // 2: inputHint
                "\"FIELD_NAME\" TEXT," + // 3: fieldName
                "\"FIELD_VALUE\" TEXT," + // 4: fieldValue
                "\"REQUIRED\" INTEGER NOT NULL," + // 5: required
                "\"INPUT_FIELD_TYPE\" TEXT," + // 6: inputFieldType
                "\"INPUT_FIELD_USAGE_CATEGORY\" INTEGER);"); // 7: inputFieldUsageCategory
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INPUT_FIELD_DEFINITIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBInputFieldDefinition entity) {
        // Clearing matters because a reused statement keeps its earlier bindings; after clearing,
        // each null field stays unbound and is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite chooses the primary key, as described for
            // createTable.
            stmt.bindLong(1, id);
        }
 
        String parkingServiceId = entity.getParkingServiceId();
        if (parkingServiceId != null) {
            stmt.bindString(2, parkingServiceId);
        }
 
        String inputHint = entity.getInputHint();
        if (inputHint != null) {
            stmt.bindString(3, inputHint);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(4, fieldName);
        }
 
        String fieldValue = entity.getFieldValue();
        if (fieldValue != null) {
            stmt.bindString(5, fieldValue);
        }
 
        // Always bound, with true as 1 and false as 0, because the column is NOT NULL and the
        // field is primitive.
        stmt.bindLong(6, entity.getRequired() ? 1L: 0L);
 
        InputFieldType inputFieldType = entity.getInputFieldType();
        if (inputFieldType != null) {
            // The converter turns the enum into the text kept in INPUT_FIELD_TYPE;
            // PropertyConverterInputFieldType decides the exact form of that text.
            stmt.bindString(7, inputFieldTypeConverter.convertToDatabaseValue(inputFieldType));
        }
 
        InputFieldUsageCategory inputFieldUsageCategory = entity.getInputFieldUsageCategory();
        if (inputFieldUsageCategory != null) {
            // The converter's Integer result widens to long for bindLong.
            stmt.bindLong(8, usageCategoryConverter.convertToDatabaseValue(inputFieldUsageCategory));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBInputFieldDefinition entity) {
        // Makes the same bindings on a raw SQLiteStatement; both overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parkingServiceId = entity.getParkingServiceId();
        if (parkingServiceId != null) {
            stmt.bindString(2, parkingServiceId);
        }
 
        String inputHint = entity.getInputHint();
        if (inputHint != null) {
            stmt.bindString(3, inputHint);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(4, fieldName);
        }
 
        String fieldValue = entity.getFieldValue();
        if (fieldValue != null) {
            stmt.bindString(5, fieldValue);
        }
 
        stmt.bindLong(6, entity.getRequired() ? 1L: 0L);
 
        InputFieldType inputFieldType = entity.getInputFieldType();
        if (inputFieldType != null) {
            stmt.bindString(7, inputFieldTypeConverter.convertToDatabaseValue(inputFieldType));
        }
 
        InputFieldUsageCategory inputFieldUsageCategory = entity.getInputFieldUsageCategory();
        if (inputFieldUsageCategory != null) {
            stmt.bindLong(8, usageCategoryConverter.convertToDatabaseValue(inputFieldUsageCategory));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus zero, where offset is the first column of this entity in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBInputFieldDefinition readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 and a row whose REQUIRED is 1 and whose
        // INPUT_FIELD_USAGE_CATEGORY is NULL, required becomes true and the usage category null.
        // The converter never sees a NULL column.
        DBInputFieldDefinition entity = new DBInputFieldDefinition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parkingServiceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // inputHint
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fieldName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fieldValue
            cursor.getShort(offset + 5) != 0, // required
            cursor.isNull(offset + 6) ? null : inputFieldTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // inputFieldType
            cursor.isNull(offset + 7) ? null : usageCategoryConverter.convertToEntityProperty(cursor.getInt(offset + 7)) // inputFieldUsageCategory
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBInputFieldDefinition entity, int offset) {
        // Refills an existing object in the same column order as the constructing overload,
        // passing the enum columns through the same converters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParkingServiceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInputHint(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFieldName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFieldValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Has no isNull check because the column is NOT NULL; any nonzero value reads as true.
        entity.setRequired(cursor.getShort(offset + 5) != 0);
        entity.setInputFieldType(cursor.isNull(offset + 6) ? null : inputFieldTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setInputFieldUsageCategory(cursor.isNull(offset + 7) ? null : usageCategoryConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DBInputFieldDefinition entity, long rowId) {
        // Copies the SQLite row ID into the entity, so an entity inserted with a null id holds its
        // key afterwards; the value returned is that same key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBInputFieldDefinition entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBInputFieldDefinition entity) {
        // A null id counts as having no key; unlike getKey, this method does not accept a null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

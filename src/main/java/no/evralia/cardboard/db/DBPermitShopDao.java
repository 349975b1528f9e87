/*
 * Maps DBPermitShop objects to rows of the PERMIT_SHOP SQLite table through greenDAO's
 * AbstractDao. The table has no primary key, so the key type is Void and every key method answers
 * null or false. The three text columns keep one order across Properties, createTable, bindValues
 * and readEntity. The shop type is turned into text by a converter on write and turned back on
 * read.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import no.evralia.cardboard.permit.domain.PermitCategoryType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PERMIT_SHOP".
*/
public class DBPermitShopDao extends AbstractDao<DBPermitShop, Void> {

    public static final String TABLENAME = "PERMIT_SHOP";

    /**
     * Properties of entity DBPermitShop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * None of the three properties carries the primary-key flag, which is why the DAO's key
         * type is Void.
         */
        public final static Property StartActionText = new Property(0, String.class, "startActionText", false, "START_ACTION_TEXT");
        public final static Property ShopType = new Property(1, String.class, "shopType", false, "SHOP_TYPE");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
    }

    /**
     * Converts PermitCategoryType to and from the TEXT stored in SHOP_TYPE. It is only called with
     * non-null values because nulls are checked first on both paths.
     */
    private final PropertyConverterPermitCategoryType shopTypeConverter = new PropertyConverterPermitCategoryType();


    public DBPermitShopDao(DaoConfig config) {
        super(config);
    }
    
    public DBPermitShopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so SQLite keeps only its implicit rowid and identical
        // rows can coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"PERMIT_SHOP\" (" + //
                "\"START_ACTION_TEXT\" TEXT," + // 0: startActionText
                "\"SHOP_TYPE\" TEXT," + // 1: shopType
                "\"PATH\" TEXT);"); // 2: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERMIT_SHOP\"";
        db.execSQL(sql);
    }

    /**
     * Binds parameters 1 to 3. A null shop type is left unbound, so its column is NULL rather than
     * holding a converted value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBPermitShop entity) {
        stmt.clearBindings();
 
        String startActionText = entity.getStartActionText();
        if (startActionText != null) {
            stmt.bindString(1, startActionText);
        }
 
        PermitCategoryType shopType = entity.getShopType();
        if (shopType != null) {
            stmt.bindString(2, shopTypeConverter.convertToDatabaseValue(shopType));
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    /**
     * Must bind the same values into the same slots as the Database overload, since either one may
     * write this table.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBPermitShop entity) {
        stmt.clearBindings();
 
        String startActionText = entity.getStartActionText();
        if (startActionText != null) {
            stmt.bindString(1, startActionText);
        }
 
        PermitCategoryType shopType = entity.getShopType();
        if (shopType != null) {
            stmt.bindString(2, shopTypeConverter.convertToDatabaseValue(shopType));
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the result is null whatever the cursor holds.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBPermitShop readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, the shop type is read from cursor column 3 and passed
        // through the converter, and the path is read from column 4.
        DBPermitShop entity = new DBPermitShop( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // startActionText
            cursor.isNull(offset + 1) ? null : shopTypeConverter.convertToEntityProperty(cursor.getString(offset + 1)), // shopType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBPermitShop entity, int offset) {
        entity.setStartActionText(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShopType(cursor.isNull(offset + 1) ? null : shopTypeConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DBPermitShop entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DBPermitShop entity) {
        // Returns null for every entity because the table has no key column.
        return null;
    }

    @Override
    public boolean hasKey(DBPermitShop entity) {
        // Always false, so no DBPermitShop is ever treated as identified by a key.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

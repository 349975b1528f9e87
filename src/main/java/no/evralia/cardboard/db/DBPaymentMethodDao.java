/*
 * Maps DBPaymentMethod objects to rows of the PAYMENT_METHODS SQLite table through greenDAO's
 * AbstractDao, keyed by the string payment method id. Each Properties ordinal fixes where its
 * column sits. createTable declares the columns in that order, both bindValues overloads bind to
 * ordinal plus one, and both readEntity methods read at offset plus ordinal. The category enum
 * passes through an integer converter and the Boolean flag is stored as 1 or 0, so adding or
 * moving a column means changing all of these places together.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.main.payment.PaymentOptionCategoryConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAYMENT_METHODS".
*/
public class DBPaymentMethodDao extends AbstractDao<DBPaymentMethod, String> {

    /**
     * Holds the same name that createTable and dropTable spell out as literals, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "PAYMENT_METHODS";

    /**
     * Properties of entity DBPaymentMethod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes this string the entity key, the value
         * returned by readKey, getKey and updateKeyAfterInsert.
         */
        public final static Property PaymentMethodId = new Property(0, String.class, "paymentMethodId", true, "PAYMENT_METHOD_ID");
        public final static Property PaymentMethodName = new Property(1, String.class, "paymentMethodName", false, "PAYMENT_METHOD_NAME");
        public final static Property SourceName = new Property(2, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property AgreementUrl = new Property(3, String.class, "agreementUrl", false, "AGREEMENT_URL");
        /**
         * Typed Integer because the column holds the converter's integer code, not the enum value
         * itself.
         */
        public final static Property Category = new Property(4, Integer.class, "category", false, "CATEGORY");
        public final static Property AllowMultiple = new Property(5, Boolean.class, "allowMultiple", false, "ALLOW_MULTIPLE");
    }

    private final PaymentOptionCategoryConverter categoryConverter = new PaymentOptionCategoryConverter();


    public DBPaymentMethodDao(DaoConfig config) {
        super(config);
    }
    
    public DBPaymentMethodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT_METHODS\" (" + //
                "\"PAYMENT_METHOD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: paymentMethodId
                "\"PAYMENT_METHOD_NAME\" TEXT," + // 1: paymentMethodName
                "\"SOURCE_NAME\" TEXT," + // 2: sourceName
                "\"AGREEMENT_URL\" TEXT," + // 3: agreementUrl
                "\"CATEGORY\" INTEGER," + // 4: category
                "\"ALLOW_MULTIPLE\" INTEGER);"); // 5: allowMultiple
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT_METHODS\"";
        db.execSQL(sql);
    }

    /**
     * Parameter indices are 1-based, one above the Properties ordinals. A null field is not bound
     * at all, which after clearBindings leaves that column NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DBPaymentMethod entity) {
        // The statement is reused between entities, so without clearing, a field that is null here
        // would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        String paymentMethodId = entity.getPaymentMethodId();
        if (paymentMethodId != null) {
            // A null id stays unbound, that is NULL, and the NOT NULL primary key rejects it when
            // the statement runs.
            stmt.bindString(1, paymentMethodId);
        }
 
        String paymentMethodName = entity.getPaymentMethodName();
        if (paymentMethodName != null) {
            stmt.bindString(2, paymentMethodName);
        }
 
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(3, sourceName);
        }
 
        String agreementUrl = entity.getAgreementUrl();
        if (agreementUrl != null) {
            stmt.bindString(4, agreementUrl);
        }
 
        PaymentOptionCategory category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(5, categoryConverter.convertToDatabaseValue(category));
        }
 
        Boolean allowMultiple = entity.getAllowMultiple();
        if (allowMultiple != null) {
            // readEntity reverses this with getShort != 0, so true is stored as 1 and false as 0.
            stmt.bindLong(6, allowMultiple ? 1L: 0L);
        }
    }

    /**
     * Must bind exactly what the Database overload binds, in the same slots, since either overload
     * may write rows of this table.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBPaymentMethod entity) {
        stmt.clearBindings();
 
        String paymentMethodId = entity.getPaymentMethodId();
        if (paymentMethodId != null) {
            stmt.bindString(1, paymentMethodId);
        }
 
        String paymentMethodName = entity.getPaymentMethodName();
        if (paymentMethodName != null) {
            stmt.bindString(2, paymentMethodName);
        }
 
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(3, sourceName);
        }
 
        String agreementUrl = entity.getAgreementUrl();
        if (agreementUrl != null) {
            stmt.bindString(4, agreementUrl);
        }
 
        PaymentOptionCategory category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(5, categoryConverter.convertToDatabaseValue(category));
        }
 
        Boolean allowMultiple = entity.getAllowMultiple();
        if (allowMultiple != null) {
            stmt.bindLong(6, allowMultiple ? 1L: 0L);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin. It is nonzero when they
     * follow other columns in the row, as in a join.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBPaymentMethod readEntity(Cursor cursor, int offset) {
        // Each SQL NULL becomes a Java null. With offset 3, for example, the category is read from
        // cursor column 7 and passed through the converter.
        DBPaymentMethod entity = new DBPaymentMethod( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // paymentMethodId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paymentMethodName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agreementUrl
            cursor.isNull(offset + 4) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 4)), // category
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // allowMultiple
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBPaymentMethod entity, int offset) {
        entity.setPaymentMethodId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPaymentMethodName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSourceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAgreementUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 4)));
        entity.setAllowMultiple(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DBPaymentMethod entity, long rowId) {
        // The key is the entity's own id, so the SQLite rowId is ignored and the id set before the
        // insert is returned unchanged.
        return entity.getPaymentMethodId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBPaymentMethod entity) {
        if(entity != null) {
            return entity.getPaymentMethodId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBPaymentMethod entity) {
        // Unlike getKey this dereferences the entity, so it needs a non-null argument. An entity
        // with a null id counts as having no key.
        return entity.getPaymentMethodId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

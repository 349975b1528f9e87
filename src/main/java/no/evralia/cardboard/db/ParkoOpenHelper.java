package no.evralia.cardboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the per-user database. On any schema version change, up or down (for example a migrated
 * older file), the tables are dropped and created again: they cache server data, apart from the
 * saved vehicles, which are lost then.
 */
public class ParkoOpenHelper extends DaoMaster.OpenHelper {

    public ParkoOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Creates any table missing from the opened file, e.g. from a migrated older database.
     */
    @Override
    public void onOpen(Database db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        recreateAllTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateAllTables(wrap(db));
    }

    private void recreateAllTables(Database db) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}

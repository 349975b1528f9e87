/*
 * Keeps one lazily opened SQLite database and its greenDAO session per process, with the file
 * named after the stored user id. getSession opens it on first use under the object's lock, and
 * uninitialize closes and forgets both so the next getSession opens again. Before opening,
 * initialize moves one legacy file, "<serviceId>_<userId>.db" or else "parko.db", to the new name.
 * eraseDatabase closes the session and deletes the file, recording failures in Crashlytics instead
 * of throwing.
 */
package no.evralia.cardboard.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File

import kotlin.io.FileAlreadyExistsException

import no.evralia.cardboard.ParkoApplication
import no.evralia.cardboard.login.account.AccountPersistor

object GreenDaoSessionProvider {
    /**
     * A null session means nothing is open; getSession and uninitialize change both fields only
     * while holding this object's lock.
     */
    private var daoSession: DaoSession? = null
    private var database: SQLiteDatabase? = null

    @JvmStatic
    fun getSession(): DaoSession {
        synchronized(this) {
            // initialize runs inside the lock, so callers arriving together open the database only
            // once and all get the same session.
            return daoSession ?: initialize()
        }
    }

    @JvmStatic
    fun uninitialize() {
        synchronized(this) {
            database?.close()
            daoSession?.clear()
            daoSession = null
            database = null
        }
    }

    /**
     * If no database is open, database!! throws and that exception is recorded like any other
     * failure below.
     */
    fun eraseDatabase() {
        try {
            // The path must be read before uninitialize() clears the database reference
            val databasePath = database!!.path
            uninitialize()
            val databaseFile = File(databasePath)
            if (databaseFile.exists()) {
                if (!databaseFile.delete()) {
                    throw IllegalStateException("Could not successfully delete database.")
                }
            } else {
                throw IllegalStateException(
                    "Could not delete database, because database file does not exist.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun initialize(): DaoSession {
        val context = ParkoApplication.getContext()
        val accountPersistor = AccountPersistor(context)

        // Precondition: a user id must be stored, because it names the database file.
        if (isMissingUserIdForDatabase(accountPersistor)) {
            throw IllegalStateException("Tried to initialize database without user id.")
        }

        // A user id of "42" gives the file "42.db".
        val databaseName = "${accountPersistor.userId}.db"

        // Runs before the open helper opens or creates the new file, so a moved legacy file is the
        // one that gets opened.
        replaceOldParkoDatabasesIfAppropriate(context, databaseName, accountPersistor)

        val helper = ParkoOpenHelper(context, databaseName, null)
        database = helper.writableDatabase
        daoSession = DaoMaster(database).newSession()
        return daoSession!!
    }

    private fun replaceOldParkoDatabasesIfAppropriate(context: Context,
                                                      newDatabaseName: String,
                                                      accountPersistor: AccountPersistor) {
        // With service id "7" and user id "42" this looks for "7_42.db"; when it exists, the older
        // "parko.db" is not checked.
        val oldParkoDatabase = context.getDatabasePath(
            accountPersistor.activeServiceId + "_" + accountPersistor.userId + ".db")

        if (oldParkoDatabase.exists()) {
            FirebaseCrashlytics.getInstance().log("Replacing old V2 database.")
            replaceOldParkoDatabaseIfExists(newDatabaseName, oldParkoDatabase)
            return
        }

        val olderParkoDatabase = context.getDatabasePath("parko.db")

        if (olderParkoDatabase.exists()) {
            FirebaseCrashlytics.getInstance().log("Replacing old V1 database.")
            replaceOldParkoDatabaseIfExists(newDatabaseName, olderParkoDatabase)
        }

    }

    private fun replaceOldParkoDatabaseIfExists(newDatabaseName: String,
                                                oldParkoDatabase: File) {
        try {
            uninitialize()
            val oldDatabaseFolderPath = oldParkoDatabase.parent
            // The new file goes into the same folder as the legacy file.
            val newFile = File("$oldDatabaseFolderPath/$newDatabaseName")

            // copyTo does not overwrite, so if the new file already exists it throws
            // FileAlreadyExistsException; the legacy file is then deleted and the existing new
            // file kept.
            oldParkoDatabase.copyTo(newFile)
            oldParkoDatabase.delete()

            FirebaseCrashlytics.getInstance().log("Successfully replaced database.")
        } catch (e: FileAlreadyExistsException) {
            oldParkoDatabase.delete()
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    private fun isMissingUserIdForDatabase(accountPersistor: AccountPersistor): Boolean {
        // Only null counts as missing; an empty id would pass and give the file ".db".
        return accountPersistor.userId == null
    }
}

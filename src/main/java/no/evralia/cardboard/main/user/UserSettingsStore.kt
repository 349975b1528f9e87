/*
 * Keeps one UserSettings in a JSON file, saved as a one-element list. It also holds an in-memory
 * copy, so only the first read after start-up or deletion goes to the file.
 */
package no.evralia.cardboard.main.user

import android.content.Context
import com.tortevio.aquarius.storage.JsonFileDao
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import no.evralia.cardboard.main.user.domain.UserSettings

class UserSettingsStore(context: Context) : JsonFileDao<UserSettings>(context, UserSettings::class.java, Any()) {
    private var userSettingsCache: UserSettings? = null

    /**
     * The type token describes a list because update saves listOf(newUserSettings).
     */
    override fun getType(): Type = object : TypeToken<List<UserSettings>>() {
    }.type

    fun update(newUserSettings: UserSettings) {
        userSettingsCache = newUserSettings
        save(listOf(newUserSettings))
    }

    fun getUserSettings(): UserSettings? {
        if (userSettingsCache == null) {
            userSettingsCache = getAll()?.first()
        }
        // Returns copy() of the cached value rather than the cached instance itself.
        return userSettingsCache?.copy()
    }

    // The cached copy goes with the file, so getUserSettings reads nothing that was deleted.
    override fun deleteFile() {
        userSettingsCache = null
        super.deleteFile()
    }
}

package no.evralia.cardboard.main.history.email

import android.content.Context
import com.tortevio.aquarius.storage.JsonFileDao
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class EmailAddressesStore(context: Context) : JsonFileDao<String>(context, String::class.java, Any()) {

    /**
     * Falls back to an empty list when nothing is stored, so callers never receive null.
     */
    val emails: MutableList<String>
        get() = all ?: ArrayList()

    override fun getType(): Type {
        // TypeToken keeps the generic List<String> type, which String::class.java alone cannot
        // express.
        return object : TypeToken<List<String>>() {
        }.type
    }

    // Moves the given email to the front of the stored list, adding it if not present
    fun addOrUpdateEmail(newOrUpdatedEmail: String) {
        val emails = this.emails
        // Exact, case-sensitive match, so addresses differing only in case stay separate.
        val index = emails.indexOfFirst { s -> (newOrUpdatedEmail == s) }
        if (index != -1) {
            emails.removeAt(index)
        }
        emails.add(0, newOrUpdatedEmail)
        save(emails)
    }
}

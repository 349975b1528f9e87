package no.evralia.cardboard.main.history.details

import android.content.Context
import androidx.core.content.edit

/** The e-mail address the user last sent a receipt or feedback to. */
class EmailAddressStore(private val context: Context) {
    private val preferences by lazy { context.getSharedPreferences("EmailAddressStore", Context.MODE_PRIVATE) }

    var emailAddress: String?
        get() = preferences.getString(KEY_EMAIL_ADDRESS, null)
        set(value) = preferences.edit { putString(KEY_EMAIL_ADDRESS, value) }

    private companion object {
        const val KEY_EMAIL_ADDRESS = "KEY_EMAIL_ADDRESS"
    }
}

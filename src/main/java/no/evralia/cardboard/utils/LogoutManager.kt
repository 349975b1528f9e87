package no.evralia.cardboard.utils

import android.app.NotificationManager
import android.content.Context

import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.db.GreenDaoSessionProvider
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.main.user.UserSettingsFacade
import no.evralia.cardboard.main.user.UserSettingsStore
import no.evralia.cardboard.push.register.PushData
import no.evralia.cardboard.push.register.PushFacade

/**
 * Ends the session: forgets the credentials and the user's cached data, then restarts the app at
 * StartupActivity in a fresh task, which routes to login.
 */
object LogoutManager {

    /**
     * The user's database file stays on the device, so logging in again as the same user finds it.
     */
    @JvmStatic
    fun logOut(context: Context) {
        // Closed so the next user's session opens that user's own database file.
        GreenDaoSessionProvider.uninitialize()
        clearUserDataAndRestart(context)
    }

    /**
     * For a deleted account: the user's database file is deleted as well.
     */
    @JvmStatic
    fun eraseUserDatabaseAndLogOut(context: Context) {
        // eraseDatabase only knows the file of an open session, so one is opened first while the
        // user id that names the file is still stored.
        runCatching { GreenDaoSessionProvider.getSession() }
        GreenDaoSessionProvider.eraseDatabase()
        clearUserDataAndRestart(context)
    }

    private fun clearUserDataAndRestart(context: Context) {
        // The request names the registered push token itself, so it needs no session.
        PushFacade(context.applicationContext, PushData()).unregister {}
        AccountPersistor(context).deleteCredentials()
        UserSettingsFacade(UserSettingsStore(context)).clearCache()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()

        val intent = StartupActivity.createLaunchIntent(context)
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}

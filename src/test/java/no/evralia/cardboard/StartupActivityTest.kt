/*
 * Drives StartupActivity against the StandIn rule's server and checks where it routes, what it
 * leaves in the account store and which dialogs appear. Each test logs in through the rule, then
 * alters the stored state (service id, base URL, credentials, token or session) before starting
 * the screen. nextScreen waits for the next started activity, and start builds whatever intent it
 * is given, so chains of screens can be followed. Dialogs are read through StandIn.latestDialog,
 * which leaves out those shown by earlier tests.
 */
package no.evralia.cardboard

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import no.evralia.cardboard.comm.ConnectionPersistor
import no.evralia.cardboard.intro.IntroductionActivity
import no.evralia.cardboard.intro.IntroductionStore
import no.evralia.cardboard.login.LoginActivity
import no.evralia.cardboard.login.account.AccountDetails
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.services.client.store.ClientServiceStore
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.payment.PaymentListActivity
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Launch routing of a stored account: the refresh, its failures, token renewal and logout; the introduction. */
@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    @get:Rule val standIn = StandIn()
    /**
     * A getter, so each use reads a fresh AccountPersistor over the current test's application
     * context.
     */
    private val accounts get() = AccountPersistor(standIn.context)

    /**
     * Builds whichever activity the intent names, so an intent captured from one screen can be
     * started as the next.
     */
    private fun start(intent: Intent = Intent(standIn.context, StartupActivity::class.java)): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun nextScreen(activity: Activity): Intent {
        var next: Intent? = null
        // Idles until the activity has started something; idleUntil fails the test after 10
        // seconds if nothing comes.
        standIn.idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun storedAccountIsRefreshedBeforeTheNamedScreenOpens() {
        standIn.logIn()
        // The service id and the client service store are spoiled first, so the assertions show
        // that the refresh restored both from the server.
        accounts.setActiveServiceId("old")
        ClientServiceStore.clearAll(standIn.context)

        val startup = start(StartupActivity.createLaunchIntent(standIn.context, "ParkingAssistantSettingsActivity"))
        assertEquals(ParkingAssistantSettingsActivity::class.java.name, nextScreen(startup).component?.className)
        assertEquals("lund", accounts.activeServiceId)
        assertNotNull(ClientServicesStore(standIn.context).payService)
    }

    @Test
    fun failedRefreshContinuesWithTheStoredAccount() {
        standIn.logIn()
        // Even with the server unreachable, routing must reach MainActivity with no error dialog.
        ConnectionPersistor(standIn.context).updateBaseUrl("http://127.0.0.1:1") // nothing listens there

        val startup = start()
        assertEquals(MainActivity::class.java.name, nextScreen(startup).component?.className)
        assertNull(StandIn.latestDialog())
    }

    @Test
    fun failedRefreshWithTheAccountGoneOffersRetryWithTheSameIntent() {
        standIn.logIn()
        ConnectionPersistor(standIn.context).updateBaseUrl("http://127.0.0.1:1")
        // The controller is kept so the remaining lifecycle steps can be run by hand after the
        // credentials change.
        val controller = Robolectric.buildActivity(StartupActivity::class.java,
            StartupActivity.createLaunchIntent(standIn.context, "PaymentListActivity")).create()
        accounts.deleteCredentials() // while the refresh runs: its answer reaches the screen once started
        val startup = controller.start().resume().visible().get()

        standIn.idleUntil { StandIn.latestDialog()?.isShowing == true }
        // The positive button must read as retry. Clicking it must restart StartupActivity with
        // the same KEY_NEXT_ACTIVITY extra and finish this instance.
        val retry = (StandIn.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(startup.getString(R.string.retry), retry.text.toString())
        retry.performClick()
        val again = nextScreen(startup)
        assertEquals(StartupActivity::class.java.name, again.component?.className)
        assertEquals("PaymentListActivity", again.getStringExtra("KEY_NEXT_ACTIVITY"))
        assertTrue(startup.isFinishing)
    }

    @Test
    fun expiredTokenIsRenewedOnce() {
        standIn.logIn()
        accounts.setToken("expired")

        val startup = start()
        assertEquals(MainActivity::class.java.name, nextScreen(startup).component?.className)
        // The token must differ from the planted value, showing it was renewed before routing to
        // MainActivity.
        assertNotEquals("expired", accounts.token)
        assertEquals("lund", accounts.activeServiceId)
    }

    @Test
    fun endedSessionLogsOutFromTheErrorDialog() {
        standIn.logIn()
        // Copies the first session's credentials; the second logIn then replaces that session on
        // the server, and saving the copy back leaves the app holding a session the server no
        // longer accepts.
        val stale = AccountDetails(accounts.userId!!, accounts.token, accounts.refreshToken, accounts.activeServiceId)
        standIn.logIn() // a login elsewhere ends this session on the server
        accounts.save(stale)

        // Startup routes to PaymentListActivity, which is built from the captured intent; its own
        // request then meets the ended session.
        val list = start(nextScreen(start(StartupActivity.createLaunchIntent(standIn.context, "PaymentListActivity"))))
        assertTrue(list is PaymentListActivity)
        standIn.idleUntil { StandIn.latestDialog()?.isShowing == true }
        val dialog = StandIn.latestDialog() as AlertDialog
        assertEquals(list.getString(R.string.error_unauthorized), dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val restart = nextScreen(list)
        assertFalse(accounts.isLoggedIn)
        // The restart intent must clear the task, and starting it must lead to LoginActivity
        // because logout removed the account.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(LoginActivity::class.java.name, nextScreen(start(restart)).component?.className)
    }

    @Test
    fun introductionEndsInStartup() {
        val intro = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()
        intro.findViewById<android.view.View>(R.id.introductionActionButton).performClick()
        // The action button must record the introduction id, hand over to StartupActivity and
        // finish the introduction.
        assertEquals("PARKO_INTRO_01", IntroductionStore(intro).introId)
        assertEquals(StartupActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
        assertTrue(intro.isFinishing)
    }
}

/*
 * Exercises three account flows on a tall screen (h1200dp) against the server of the StandIn rule.
 * The first is deleting the account from PrivacyActivity, including a refusal while a parking runs
 * and a repeat while a deletion is pending. The second is the terms gate before login and the
 * terms page after it. The third is how a demo phone number moves the login to another host.
 * Screens are opened through the MainScreens and PaymentScreens helpers, and each next activity is
 * started by hand from the intent the previous one recorded. deleteMe walks the confirmation
 * dialog and returns the dialog that follows it by tag, so each step names the outcome it expects.
 */
package no.evralia.cardboard.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import no.evralia.cardboard.BuildConfig
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.comm.ConnectionPersistor
import no.evralia.cardboard.login.LoginTest
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.services.client.store.AcceptTermsStore
import no.evralia.cardboard.main.MainScreens.nextScreen
import no.evralia.cardboard.main.MainScreens.openFromMenu
import no.evralia.cardboard.main.MainScreens.openMain
import no.evralia.cardboard.main.MainScreens.parkoDialog
import no.evralia.cardboard.main.MainScreens.press
import no.evralia.cardboard.main.MainScreens.start
import no.evralia.cardboard.main.MainScreens.text
import no.evralia.cardboard.main.parking.ParkingScreens
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.privacy.view.PrivacyActivity
import no.evralia.cardboard.register.RegisterActivity
import no.evralia.cardboard.terms.UnregisteredTermsActivity
import no.evralia.cardboard.terms.WebViewActivity
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Account screens: deleting the account (privacy), the terms before and after login, the demo switch at login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class AccountScreensTest {
    @get:Rule val standIn = StandIn()
    /**
     * A getter, so each use builds a new AccountPersistor and reads the stored state as it is at
     * that moment.
     */
    private val accounts get() = AccountPersistor(standIn.context)

    @Test
    fun deletingTheAccountLogsOutAndASecondDeleteWhilePendingIsRefused() {
        standIn.logIn()
        val token = accounts.token
        // The user's database file is named after the user id. Its path is taken before deletion,
        // because the id is gone once the user is logged out.
        val database = standIn.context.getDatabasePath("${accounts.userId}.db")
        val privacy = openPrivacy()
        assertTrue(texts(privacy).contains("Privacy"))
        // The privacy screen shows the service's name and its text from the server.
        assertTrue(texts(privacy).any { it.startsWith("We keep your phone number") })

        // While a parking runs the server refuses: the deletion-failed dialog, and the account stays.
        ParkingScreens.startOnServer(standIn, "101", "AB12345", 30)
        val rejected = deleteMe(privacy, "DeleteRejectedErrorDialog")
        assertEquals(privacy.getString(R.string.privacy_dialog_deletion_failed_error_title), rejected.text(R.id.parkoDialogTitle))
        assertEquals("You have a parking running. Stop it before you delete your account.", rejected.text(R.id.parkoDialogContent))
        rejected.press(R.id.parkoNeutralButton)
        // The refused delete leaves nothing pending on the server.
        assertFalse(standIn.server.account.deletionPending(StandIn.PHONE))
        // Moving the server clock 31 minutes passes the 30 given when the parking started, so the
        // next delete is accepted.
        standIn.server.parking.advanceClock(31 * 60_000L) // the parking runs out

        val done = deleteMe(privacy, "TAG_IN_PROGRESS_DIALOG")
        assertEquals("Your account will be deleted", done.text(R.id.parkoDialogTitle))
        assertTrue(done.text(R.id.parkoDialogContent).startsWith("The account of ${StandIn.PHONE} and its data"))
        // The database still exists while the success dialog shows; it is removed only after the
        // dialog's button is pressed.
        assertTrue(database.exists())
        done.press(R.id.parkoNeutralButton)
        val restart = nextScreen(standIn, privacy)
        assertEquals(StartupActivity::class.java.name, restart.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK is set, so the restart drops every screen of the deleted
        // account from the back stack.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(accounts.isLoggedIn)
        assertFalse(database.exists())
        assertTrue(standIn.server.account.deletionPending(StandIn.PHONE))
        // The old token is tried directly against the account endpoint and gets 401 once the
        // deletion is pending.
        val call = URL("${standIn.server.baseUrl}/client/account").openConnection() as HttpURLConnection
        call.setRequestProperty("X-Token", token)
        assertEquals(401, call.responseCode)

        // Logged in again before the deletion is done: a second delete gets the pending answer in its own dialog.
        standIn.logIn()
        val refused = deleteMe(openPrivacy(), "LogInErrorDialog")
        assertEquals("The account of ${StandIn.PHONE} is already being deleted.", refused.text(R.id.parkoDialogContent))
        // The pending answer shows with an empty title, unlike the refused and success dialogs
        // above.
        assertEquals("", refused.text(R.id.parkoDialogTitle))
        // This refusal keeps the new login in place.
        assertTrue(accounts.isLoggedIn)
    }

    @Test
    fun termsGateComesBeforeThePhoneStepAndTheTermsServiceOpensInTheWebView() {
        // With the terms not yet accepted, LoginActivity is built from the intent that
        // StartupActivity started.
        val login = start(nextScreen(standIn, start(Intent(standIn.context, StartupActivity::class.java))))
        standIn.idleUntil { login.findViewById<View>(R.id.login_terms_accept_button) != null }
        // The phone step is absent while the gate shows.
        assertNull(login.findViewById<View>(R.id.login_phone_input))
        click(login.findViewById<View>(R.id.login_terms_read_button))
        val unregistered = nextScreen(standIn, login)
        assertEquals(UnregisteredTermsActivity::class.java.name, unregistered.component?.className)
        // UnregisteredTermsActivity in turn starts a page whose EXTRA_WEBVIEW_URL is the build's
        // terms link.
        assertEquals(BuildConfig.TERMS_AND_CONDITIONS_LINK, nextScreen(standIn, start(unregistered)).getStringExtra("EXTRA_WEBVIEW_URL"))
        // Reading the terms does not count as accepting them.
        assertFalse(AcceptTermsStore(standIn.context).hasAcceptedTerms())
        click(login.findViewById<View>(R.id.login_terms_accept_button))
        standIn.idleUntil { login.findViewById<View>(R.id.login_phone_input) != null }
        // Accepting stores the choice and replaces the gate with the phone step.
        assertTrue(AcceptTermsStore(standIn.context).hasAcceptedTerms())

        // Logged in, the terms service's relative URL is opened under the backend's address.
        standIn.logIn()
        val terms = start(openFromMenu(standIn, openMain(standIn).get(), R.id.menuTerms))
        val page = start(nextScreen(standIn, terms))
        assertTrue(page is WebViewActivity)
        assertEquals("https://app.example/terms", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // TermsActivity finishes after handing on to the web page, so going back skips it.
        assertTrue(terms.isFinishing)

        // An empty URL gets an alert dialog instead of a page, and its positive button finishes
        // the activity.
        val empty = start(WebViewActivity.createLaunchIntent(standIn.context, "Terms", ""))
        val error = StandIn.latestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(empty.getString(R.string.error_web_view_cannot_find_url), error.findViewById<TextView>(android.R.id.message)?.text.toString())
        error.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        standIn.idleUntil { empty.isFinishing }
    }

    @Test
    fun demoPhoneNumberMovesTheLoginToTheDemoHost() {
        // The demo host is served by the stand-in too, through the replacement library's host map.
        System.setProperty("aquarius.hostMap", "https://api.example=${standIn.server.baseUrl},https://demo.example=${standIn.server.baseUrl}")
        standIn.server.account.setDemoPhone("+4799990000")
        // The terms are marked accepted beforehand, so StartupActivity's login opens straight on
        // the phone step.
        AcceptTermsStore(standIn.context).setTermsAccepted(true)
        val login = start(nextScreen(standIn, start(Intent(standIn.context, StartupActivity::class.java))))
        standIn.idleUntil { login.findViewById<View>(R.id.login_phone_input) != null }
        LoginTest.requestCode(standIn, login, "+4799990000")
        // The host switch has already happened once the code is requested, before any code is
        // entered.
        assertEquals("https://demo.example", ConnectionPersistor(standIn.context).getBaseUrl())

        login.findViewById<EditText>(R.id.login_code_input).setText(standIn.server.pendingCode("+4799990000"))
        click(login.findViewById<View>(R.id.login_code_submit))
        val startup = start(nextScreen(standIn, login))
        // The demo number's account is not registered, so the login ends at RegisterActivity with
        // a token already stored.
        assertEquals(RegisterActivity::class.java.name, nextScreen(standIn, startup).component?.className)
        assertNotNull(accounts.token)
    }

    private fun openPrivacy(): Activity {
        val privacy = start(openFromMenu(standIn, openMain(standIn).get(), R.id.menuPrivacy))
        assertTrue(privacy is PrivacyActivity)
        return privacy
    }

    /** "Delete my account", confirmed: the dialog that then shows with [tag]. */
    private fun deleteMe(privacy: Activity, tag: String) = (privacy as PrivacyActivity).let {
        click(it, it.getString(R.string.privacy_dialog_delete_me))
        parkoDialog(standIn, it, "TAG_CONFIRMATION_DIALOG").press(R.id.parkoPositiveButton)
        parkoDialog(standIn, it, tag)
    }
}

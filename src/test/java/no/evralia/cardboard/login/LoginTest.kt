/*
 * Drives login and registration end to end under Robolectric against the server of the StandIn
 * rule. The path starts at StartupActivity, which hands off to LoginActivity. There the terms gate
 * is accepted and a phone number is sent. A web challenge is then answered and the SMS code held
 * by the server is entered, after which StartupActivity leads either to MainActivity or to
 * RegisterActivity. The helpers are used in that order: openLogin, then requestCode, then the code
 * submit in loginThroughScreens. Each step waits with idleUntil, because the screens change only
 * after asynchronous work. Robolectric only records started activities, so nextScreen takes the
 * recorded intent and the tests build the next activity from it by hand. requestCode sits in the
 * companion so other tests can call it.
 */
package no.evralia.cardboard.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.login.services.register.RegisterServiceStore
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.cardboard.main.vehicle.VehicleBundleManager
import no.evralia.cardboard.register.RegisterActivity
import no.evralia.cardboard.view.VehiclePicker
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Login by phone number and SMS code, and the registration of a new user, from the launcher on. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun returningUserLogsInWithTheSmsCodeAndReachesMain() {
        // logIn creates the account on the server. Dropping the local credentials afterwards makes
        // the next login one by an existing, already registered user.
        standIn.logIn()
        AccountPersistor(standIn.context).deleteCredentials() // logged out; the account stays on the server

        val startup = loginThroughScreens(StandIn.PHONE)
        // An existing account skips registration: StartupActivity goes on to MainActivity.
        assertEquals(MainActivity::class.java.name, nextScreen(startup)?.component?.className)
        // The login also stores the active service and the client services, so the pay service is
        // present right away.
        assertEquals("lund", AccountPersistor(standIn.context).activeServiceId)
        assertNotNull(ClientServicesStore(standIn.context).payService)
    }

    @Test
    fun emptyNumberAndWrongCodeShowTheirErrors() {
        val login = openLogin()
        // With the phone input left empty, the submit shows the missing-number string in the phone
        // error view.
        login.findViewById<View>(R.id.login_phone_submit).performClick()
        val phoneError = login.findViewById<TextView>(R.id.login_phone_error)
        assertEquals(login.getString(R.string.login_phone_number_missing), phoneError.text.toString())

        requestCode(standIn, login, StandIn.PHONE)
        login.findViewById<EditText>(R.id.login_code_input).setText("0000000") // codes have six digits
        login.findViewById<View>(R.id.login_code_submit).performClick()
        val codeError = login.findViewById<TextView>(R.id.login_code_error)
        // The code is checked asynchronously, so the test waits for the error view to become
        // visible before reading its text.
        standIn.idleUntil { codeError.visibility == View.VISIBLE }
        // The message text comes from the server's answer, not from the app's string resources.
        assertEquals("The code is wrong or has expired. Request a new code.", codeError.text.toString())
        // A rejected code leaves no token stored.
        assertNull(AccountPersistor(standIn.context).token)
    }

    @Test
    fun newUserRegistersBeforeMain() {
        // A number the server has not seen before leads from StartupActivity to RegisterActivity,
        // which is built from that recorded intent. No service is active yet at that point.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, nextScreen(loginThroughScreens("+4790000001"))).setup().get()
        assertNull(AccountPersistor(standIn.context).activeServiceId)

        // The vehicle picked here answers the form's only field, the registration number
        // (PLATENO).
        submitRegistration(register, "CD67890")
        val startup = Robolectric.buildActivity(StartupActivity::class.java, nextScreen(register)).setup().get()
        assertEquals(MainActivity::class.java.name, nextScreen(startup)?.component?.className)
        assertEquals("lund", AccountPersistor(standIn.context).activeServiceId)
        // The register form is cleared from its store once registration succeeds.
        assertNull(RegisterServiceStore(standIn.context).get()) // offered only until registered
    }

    @Test
    fun accountRegisteredElsewhereCarriesOnFromTheForm() {
        // The account is made without its registration, and register() then completes it on the
        // server only. The app therefore still holds the register form, so StartupActivity opens
        // RegisterActivity.
        standIn.logIn("+4790000002", register = false)
        standIn.register() // e.g. an earlier attempt whose answer was lost
        val register = Robolectric.buildActivity(RegisterActivity::class.java, nextScreen(
            Robolectric.buildActivity(StartupActivity::class.java).setup().get())).setup().get()

        submitRegistration(register, "EF12345")
        // Submitting the form still succeeds for an account that is already registered: the screen
        // goes on to StartupActivity and the service becomes active.
        assertEquals(StartupActivity::class.java.name, nextScreen(register)?.component?.className)
        assertEquals("lund", AccountPersistor(standIn.context).activeServiceId)
    }

    /**
     * Polls until the activity has started something. nextStartedActivity removes the intent it
     * returns from the shadow's queue, so each call yields the next one.
     */
    private fun nextScreen(activity: Activity): Intent? {
        var next: Intent? = null
        standIn.idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next
    }

    /** The launcher without an account opens the login screens; the terms gate is accepted first (once). */
    private fun openLogin(): Activity {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, nextScreen(startup)).setup().get()
        // The terms gate appears only while the terms are not accepted. The test therefore waits
        // for either the gate or the phone input, and clicks accept only if the gate is present.
        standIn.idleUntil { login.findViewById<View>(R.id.login_terms_accept_button) != null || login.findViewById<View>(R.id.login_phone_input) != null }
        login.findViewById<View>(R.id.login_terms_accept_button)?.performClick()
        standIn.idleUntil { login.findViewById<View>(R.id.login_phone_input) != null }
        return login
    }

    /** The whole login; returns StartupActivity started with the intent the code screen sends. */
    private fun loginThroughScreens(phone: String): Activity {
        // Any terms gate is already passed here, so the phone step can start right away.
        val login = openLogin()
        requestCode(standIn, login, phone)
        // The code is read from the server's pending code for this number, as the SMS would
        // deliver it.
        login.findViewById<EditText>(R.id.login_code_input).setText(standIn.server.pendingCode(phone))
        login.findViewById<View>(R.id.login_code_submit).performClick()
        // The intent that the code screen starts after a valid code is used to build a new
        // StartupActivity, which decides between Main and registration.
        return Robolectric.buildActivity(StartupActivity::class.java, nextScreen(login)).setup().get()
    }

    /** Picks a vehicle for the form's registration-number field (VehicleActivity's answer), then submits. */
    private fun submitRegistration(register: Activity, regNumber: String) {
        // Walks the whole view tree for the single VehiclePicker. single() fails if the form has
        // none or several.
        val picker = views(register.window.decorView).filterIsInstance<VehiclePicker>().single()
        picker.performClick()
        // Clicking the picker records the chooser's intent. That intent carries the field
        // definition, which the answer must send back.
        val chooser = shadowOf(register).nextStartedActivity
        @Suppress("DEPRECATION")
        val definition = chooser.getSerializableExtra("EXTRA_FIELD_DEFINITION") as InputFieldDefinition?
        val vehicle = Vehicle.createDefault(register, regNumber)
        // receiveResult delivers the answer to the register activity as if the chooser had
        // returned RESULT_OK with the vehicle and definition bundle.
        shadowOf(register).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtras(VehicleBundleManager.createBundle(vehicle, definition)))
        // The submit is the form's only ParkoRoundedActionButton, and the click must land on its
        // inner background view.
        views(register.window.decorView).filterIsInstance<ParkoRoundedActionButton>().single()
            .findViewById<View>(R.id.parkoRoundedDrawableBackground).performClick()
    }

    /**
     * Depth-first list of the view and all its descendants, with each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    companion object {
        /** Phone number, then the challenge page answered as a person would, until the code screen shows. */
        fun requestCode(standIn: StandIn, login: Activity, phone: String) {
            login.findViewById<EditText>(R.id.login_phone_input).setText(phone)
            login.findViewById<View>(R.id.login_phone_submit).performClick()
            val challenge = login.findViewById<WebView>(R.id.login_challenge_web_view)
            // Sending the number brings up a challenge page in a WebView, which is shown only once
            // it is loaded.
            standIn.idleUntil { challenge.visibility == View.VISIBLE }
            // The page is fetched again from its URL, and its text is read to find the link a
            // person would tap.
            val page = URL(shadowOf(challenge).lastLoadedUrl).readText()
            val answer = Uri.parse(Regex("href=\"(parko://[^\"]+)\"").find(page)!!.groupValues[1])
            challenge.webViewClient.shouldOverrideUrlLoading(challenge, object : WebResourceRequest {
                override fun getUrl() = answer
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            // Once the challenge is answered, the code screen replaces it, and the caller can type
            // the code.
            standIn.idleUntil { login.findViewById<View>(R.id.login_code_input) != null }
        }
    }
}

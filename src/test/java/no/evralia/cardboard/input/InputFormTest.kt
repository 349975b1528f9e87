/*
 * Exercises InputFormFragment on the screens that host it: registration reached from
 * StartupActivity, the profile, feedback, and a form handed straight to the fragment. The tests
 * click fields and answer the screens those clicks open for a result through answer. Then they
 * either submit and read back what the server or collectForm holds, or check that a submit with an
 * empty required field only marks that field and posts nothing. all and views walk the whole view
 * tree, so lookups by type or id find nested widgets. standIn.idleUntil is called between steps
 * with a condition the screen has to reach.
 */
package no.evralia.cardboard.input

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.feedback.SendFeedbackActivity
import no.evralia.cardboard.main.history.details.EmailAddressStore
import no.evralia.cardboard.profile.ProfileActivity
import no.evralia.cardboard.profile.ProfileRequests
import no.evralia.cardboard.view.datepicker.DatePickerInputFieldLayout
import no.evralia.cardboard.input.field.BooleanInputLayout
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldLayout
import no.evralia.cardboard.input.field.InputFieldOption
import no.evralia.cardboard.view.BoatInputField
import no.evralia.cardboard.main.vehicle.VehicleActivity
import no.evralia.cardboard.register.RegisterActivity
import no.evralia.cardboard.utils.TextInputActivity
import no.evralia.cardboard.view.VehiclePicker
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** Server-defined forms as the app opens them (register, profile, feedback): widgets, validation, text and option entry, posting. */
@RunWith(RobolectricTestRunner::class)
class InputFormTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun registrationFormKeepsEmptyRequiredFieldBackThenPostsEnteredValues() {
        // Logging in without registering makes StartupActivity start RegisterActivity, which is
        // checked just below.
        standIn.logIn(register = false)
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val next = shadowOf(startup).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, next.component?.className)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, next).setup().get()
        standIn.idleUntil { true }
        val fragment = register.supportFragmentManager.findFragmentById(R.id.register_fragment_container) as InputFormFragment
        // Each single() call fails unless this form has exactly one vehicle picker and one text
        // field.
        val picker = views<VehiclePicker>(register.window.decorView).single()
        val email = views<InputFieldLayout>(register.window.decorView).single()

        // The plate is required and empty: its hint turns red and nothing is posted.
        fragment.onSubmitClicked()
        val hint = picker.findViewById<TextView>(R.id.vehiclePickerSelectVehicleView)
        assertEquals(ContextCompat.getColor(register, R.color.colorErrorText), hint.currentHintTextColor)
        standIn.idleUntil { true }
        // A null next activity shows that the submit failed and nothing moved on from the register
        // screen.
        assertNull(shadowOf(register).nextStartedActivity)

        // Clicking the field starts TextInputActivity for a result; answer builds that screen, and
        // the click on its parkoRoundedDrawableBackground view hands the typed text back.
        email.findViewById<View>(R.id.inputFieldParent).performClick()
        answer(register) { intent ->
            val input = Robolectric.buildActivity(TextInputActivity::class.java, intent).setup().get()
            input.findViewById<EditText>(R.id.textInputEditText).setText("me@example.com")
            views<View>(input.window.decorView).first { it.id == R.id.parkoRoundedDrawableBackground }.performClick()
            input
        }
        picker.performClick()
        answer(register) { intent ->
            val vehicles = Robolectric.buildActivity(VehicleActivity::class.java, intent).setup().get()
            // The plate is typed in lower case, yet the server ends up storing AB12345, as the
            // check at the end shows.
            vehicles.findViewById<EditText>(R.id.vehicleRegNumberInput).setText("ab12345")
            vehicles.findViewById<Button>(R.id.vehicleAddButton).performClick()
            // Waits for the vehicle screen to finish, so its result is set before answer reads it.
            standIn.idleUntil { vehicles.isFinishing }
            vehicles
        }

        // Clicking the form's parkoRoundedDrawableBackground view posts it; once the post
        // succeeds, the register screen finishes and StartupActivity is started again.
        views<View>(fragment.requireView()).first { it.id == R.id.parkoRoundedDrawableBackground }.performClick()
        standIn.idleUntil { register.isFinishing }
        assertEquals(StartupActivity::class.java.name, shadowOf(register).nextStartedActivity.component?.className)
        assertEquals("AB12345", standIn.server.registeredValue(StandIn.PHONE, "regNo"))
        assertEquals("me@example.com", standIn.server.registeredValue(StandIn.PHONE, "email"))
    }

    @Test
    fun optionPickedForProfileFieldIsPosted() {
        val profile = openRegisteredProfile()
        // Finds the one field whose definition is named zone; fieldDefinition may be null, hence
        // the safe call.
        val zone = views<InputFieldLayout>(profile.window.decorView).single { it.fieldDefinition?.fieldName == "zone" }
        val zoneLayout = zone.findViewById<TextInputLayout>(R.id.inputFieldLayout)
        (profile.supportFragmentManager.findFragmentById(R.id.inputFormFragment) as InputFormFragment).onSubmitClicked()
        // An empty required zone field gets the empty-field error on its layout, and the screen
        // stays open.
        assertEquals(profile.getString(R.string.register_error_empty_field), zoneLayout.error)
        assertFalse(profile.isFinishing)
        zone.findViewById<View>(R.id.inputFieldParent).performClick()
        answer(profile) { intent ->
            val options = Robolectric.buildActivity(InputOptionSelectActivity::class.java, intent).setup().get()
            standIn.idleUntil { true }
            views<View>(options.window.decorView).filter { it.id == R.id.optionItemRoot }
                .single { it.findViewById<TextView>(R.id.optionItemTitle).text == "Zone B - Harbour" }.performClick()
            options
        }
        assertEquals("Zone B - Harbour", zone.findViewById<EditText>(R.id.inputFieldView).text.toString())
        assertNull(zoneLayout.error)

        views<View>(profile.window.decorView).first { it.id == R.id.parkoRoundedDrawableBackground }.performClick()
        // Idles the main looper in 200 ms steps until the profile finishes after a successful
        // post.
        while (!profile.isFinishing) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The field shows the option's title, Zone B - Harbour, but the server holds B for zone.
        assertEquals("B", ProfileRequests(profile).executeGetProfileRequest().single { it.fieldName == "zone" }.fieldValue)
    }

    @Test
    fun dateChosenInCalendarGoesIntoTheForm() {
        val profile = openRegisteredProfile()
        val fragment = profile.supportFragmentManager.findFragmentById(R.id.inputFormFragment) as InputFormFragment
        views<DatePickerInputFieldLayout>(profile.window.decorView).single().performClick()
        val dialog = StandIn.latestDialog() as DatePickerDialog
        // Calendar months start at zero, so MAY is month 4, and the date shows as 17.05.1990 on
        // screen and as 1990-05-17 in the collected form.
        dialog.updateDate(1990, Calendar.MAY, 17)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        standIn.idleUntil { true }
        assertEquals("17.05.1990", profile.findViewById<TextView>(R.id.calendarDatePickerTextView).text.toString())
        assertEquals("1990-05-17", fragment.collectForm().formFields["birthDate"])
    }

    @Test
    fun feedbackFormPrefillsStoredEmailAndSendsTypedMessage() {
        standIn.logIn()
        // Stored before the feedback screen is built, so the screen can fill in the address from
        // it.
        EmailAddressStore(standIn.context).emailAddress = "me@example.com"
        val feedback = Robolectric.buildActivity(SendFeedbackActivity::class.java, SendFeedbackActivity.createLaunchIntent(standIn.context)).setup().get()
        standIn.idleUntil { true }
        val message = views<InputFieldLayout>(feedback.window.decorView).single { it.fieldDefinition?.fieldName == "message" }
        message.findViewById<View>(R.id.inputFieldParent).performClick()
        answer(feedback) { intent ->
            val input = Robolectric.buildActivity(TextInputActivity::class.java, intent).setup().get()
            input.findViewById<EditText>(R.id.textInputEditText).setText("The map is great")
            views<View>(input.window.decorView).first { it.id == R.id.parkoRoundedDrawableBackground }.performClick()
            input
        }
        views<View>(feedback.window.decorView).first { it.id == R.id.parkoRoundedDrawableBackground }.performClick()
        // Waits until a dialog is shown after the send.
        standIn.idleUntil { StandIn.latestDialog() != null }
        val text = StandIn.latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()
        // The reply names the stored address, so the prefilled email went out with the typed
        // message.
        assertEquals("Thank you for your feedback. We will answer you at me@example.com.", text)
    }

    @Test
    fun specialFieldsGetTheirWidgetsAndHandBackTheirValues() {
        standIn.logIn()
        val host = Robolectric.buildActivity(SendFeedbackActivity::class.java, SendFeedbackActivity.createLaunchIntent(standIn.context)).setup().get()
        standIn.idleUntil { true }
        val fragment = host.supportFragmentManager.findFragmentById(R.id.fragment_container_layout) as InputFormFragment
        // Builds a required field whose hint is its name; each option is made from the same string
        // twice.
        fun field(name: String, type: InputFieldType, vararg options: String) = InputFieldDefinition().apply {
            fieldName = name; inputHint = name; inputFieldType = type; required = true
            inputFieldOptions = options.map { InputFieldOption(it, it) }
        }
        // A DATE field that cannot be edited, with its value already set to 1 June.
        val start = field("start", InputFieldType.DATE, "1 June").apply { editable = false; fieldValue = "1 June" }
        fragment.setInputFormDefinitionAndPopulate(InputFormDefinition().apply {
            submitText = "Send"
            fieldDefinitions = listOf(field("terms", InputFieldType.BOOL), field("boat", InputFieldType.BOAT_ID),
                field("car", InputFieldType.REGNUMBER, "AB12345"), start)
        })
        val special = host.findViewById<ViewGroup>(R.id.specialFieldsContainer)
        // One special widget per field, placed in specialFieldsContainer in the same order as the
        // definitions.
        assertEquals(listOf(BooleanInputLayout::class.java, BoatInputField::class.java, VehiclePicker::class.java, DatePickerInputFieldLayout::class.java),
            (0 until special.childCount).map { special.getChildAt(it).javaClass })
        // The preset value of the read-only date field is shown as it stands.
        assertEquals("1 June", host.findViewById<TextView>(R.id.dateTextView).text.toString())

        fragment.onSubmitClicked()
        val terms = special.getChildAt(0) as BooleanInputLayout
        // An unticked required BOOL field turns its title to the invalid color, and no dialog is
        // shown.
        assertEquals(host.getColor(R.color.permit_invalid_input_field), terms.findViewById<TextView>(R.id.booleanInputTitle).currentTextColor)
        standIn.idleUntil { true }
        assertNull(StandIn.latestDialog())

        terms.findViewById<View>(R.id.booleanInputLayout).performClick()
        // Child 2 is the VehiclePicker; its option list holds only AB12345, so the single option
        // row is the one clicked.
        special.getChildAt(2).performClick()
        answer(host) { intent ->
            val options = Robolectric.buildActivity(InputOptionSelectActivity::class.java, intent).setup().get()
            standIn.idleUntil { true }
            views<View>(options.window.decorView).single { it.id == R.id.optionItemRoot }.performClick()
            options
        }
        val form = fragment.collectForm().formFields
        // The ticked BOOL field gives true, the picker gives its option, and the read-only date
        // keeps its preset value.
        assertEquals(listOf("true", "AB12345", "1 June"), listOf(form["terms"], form["car"], form["start"]))
    }

    /** A registered user's profile screen once the server's form (with options) has replaced the stored one. */
    private fun openRegisteredProfile(): ProfileActivity {
        standIn.logIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.createLaunchIntent(standIn.context)).setup().get()
        // Waits until at least one field's definition carries options.
        standIn.idleUntil { views<InputFieldLayout>(profile.window.decorView).any { !it.fieldDefinition?.inputFieldOptions.isNullOrEmpty() } }
        return profile
    }

    /** Runs the screen the host opened for a result and hands its result back. */
    private fun answer(host: FragmentActivity, run: (Intent) -> Activity) {
        // Takes the intent the host started for a result, which also removes it from the host's
        // record.
        val request = shadowOf(host).nextStartedActivityForResult.intent
        val screen = run(request)
        // Fails unless the opened screen set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Hands the screen's result intent back to the host under the original request, the way
        // the system would.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        standIn.idleUntil { true }
    }

    companion object {
        /**
         * Lists a view and then, depth first, every view below it, so parents come before their
         * children.
         */
        fun all(view: View): List<View> =
            listOf(view) + (if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList())

        /**
         * Reified so that filterIsInstance can check the type T at runtime.
         */
        inline fun <reified T : View> views(view: View): List<T> = all(view).filterIsInstance<T>()
    }
}

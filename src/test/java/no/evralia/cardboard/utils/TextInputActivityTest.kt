/*
 * Drives TextInputActivity under Robolectric from a launch intent and checks one of two outcomes:
 * the error shown on its TextInputLayout, or the result code and extras it sets. Each test goes
 * through enter, which sets the text before clicking, so the activity has the typed text by the
 * time the click happens.
 */
package no.evralia.cardboard.utils

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import no.evralia.cardboard.input.InputFieldType
import no.evralia.cardboard.input.InputFormTest.Companion.views
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Free-text entry: the field's kind is checked before the text goes back; a note is cut to its length. */
@RunWith(RobolectricTestRunner::class)
class TextInputActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume, so its views exist before
     * findViewById. The clickable view is searched over the whole window's decor view with the
     * views helper from InputFormTest. first throws NoSuchElementException if no view carries that
     * id.
     */
    private fun enter(intent: Intent, text: String): Activity {
        val activity = Robolectric.buildActivity(TextInputActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.textInputEditText).setText(text)
        views<View>(activity.window.decorView).first { it.id == R.id.parkoRoundedDrawableBackground }.performClick()
        return activity
    }

    @Test
    fun malformedEmailShowsErrorAndReturnsNothing() {
        val email = InputFieldDefinition().apply { fieldName = "email"; inputHint = "E-mail"; inputFieldType = InputFieldType.EMAIL }
        // "me@" has nothing after the at sign, so the EMAIL field type is expected to reject it.
        val activity = enter(TextInputActivity.createLaunchIntent(context, email), "me@")
        assertEquals(context.getString(R.string.text_input_error_email), activity.findViewById<TextInputLayout>(R.id.textInputLayout).error)
        // The activity staying open, not finishing, is how this test sees that nothing was
        // returned.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun paymentNoteReturnsItsReferenceIdAndTextCutToMaxLength() {
        // This overload is given "ref-1", null, a hint and 5. Per the test's name, the 5 is the
        // maximum length: the ten characters of "Office car" should come back as the first five,
        // "Offic".
        val activity = enter(TextInputActivity.createLaunchIntent(context, "ref-1", null, "Note", 5), "Office car")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("ref-1", result.getStringExtra(TextInputActivity.EXTRA_ID))
        assertEquals("Offic", result.getStringExtra(TextInputActivity.EXTRA_TEXT_CONTENT))
    }
}

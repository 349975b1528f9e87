/*
 * Checks two pieces of the form-field layer under Robolectric. The first test shows that field
 * definitions stored after a login are kept apart by usage category: removing the profile fields
 * and the register form leaves the feedback form's fields intact, in order, with their types and
 * flags. The second test shows that a ConsentView fails validation until its checkbox is clicked.
 * After the click it tells its InputFieldsListener about the change, passing itself as the view.
 */
package no.evralia.cardboard.input.field

import android.view.View
import android.widget.CheckBox
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.input.InputFieldType
import no.evralia.cardboard.input.InputFieldUsageCategory
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore
import no.evralia.cardboard.login.services.register.RegisterServiceStore
import no.evralia.cardboard.view.ConsentView
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Field definitions kept per category, and the consent a form may ask for. */
@RunWith(RobolectricTestRunner::class)
class InputFieldsTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun definitionsAreKeptPerCategory() {
        standIn.logIn(register = false) // stores the server's register and feedback forms
        // Both removals aim at other categories than feedback, so the assertions below fail if
        // either one reaches the feedback definitions.
        InputFieldDefinitionStore().deleteAllByCategory(InputFieldUsageCategory.PROFILE)
        RegisterServiceStore(standIn.context).save(null)

        // Saving null empties the register store, so get() returns null rather than an empty form.
        assertNull(RegisterServiceStore(standIn.context).get())
        val feedback = FeedbackServiceStore(standIn.context).get()!!.inputFieldDefinitions
        // The order is checked as well as the content: email first, then message, each with its
        // type.
        assertEquals(listOf("email" to InputFieldType.EMAIL, "message" to InputFieldType.MULTILINE), feedback.map { it.fieldName to it.inputFieldType })
        // Only the message field is required, which is read from the same list in the same order.
        assertEquals(listOf(false, true), feedback.map { it.required })
        assertEquals(InputFieldUsageCategory.FEEDBACK, feedback[0].inputFieldUsageCategory)
    }

    @Test
    fun consentIsValidOnlyOnceTickedAndReportsTheChange() {
        val changed = mutableListOf<View?>()
        val consent = ConsentView(standIn.context)
        consent.setInputFieldsListener(object : InputFieldsListener {
            override fun onFieldValueChanged(view: View?) { changed.add(view) }
        })
        assertEquals(ValidationResultType.INVALID_CONSENT, consent.validate())
        consent.findViewById<CheckBox>(R.id.consentCheckBox).performClick()
        assertEquals(ValidationResultType.VALID, consent.validate())
        // Exactly one change is reported, and it carries the ConsentView itself, not the inner
        // CheckBox that was clicked.
        assertEquals(listOf<View?>(consent), changed)
    }
}

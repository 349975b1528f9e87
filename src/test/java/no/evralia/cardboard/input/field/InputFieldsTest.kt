package no.evralia.cardboard.input.field

import android.view.View
import android.widget.CheckBox
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.input.InputFieldType
import no.evralia.cardboard.input.InputFieldUsageCategory
import no.evralia.cardboard.login.services.register.RegisterServiceStore
import no.evralia.cardboard.view.ConsentView
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BackendServer

/** Field definitions kept per category, and the consent a form may ask for. */
@RunWith(RobolectricTestRunner::class)
class InputFieldsTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun definitionsAreKeptPerCategory() {
        standIn.logIn()
        val store = InputFieldDefinitionStore()
        val message = InputFieldDefinition().apply { fieldName = "message"; inputFieldType = InputFieldType.MULTILINE; required = true }
        store.saveAll(listOf(message), BackendServer.SERVICE_ID, InputFieldUsageCategory.FEEDBACK)
        store.deleteAllByCategory(InputFieldUsageCategory.PROFILE)

        val register = RegisterServiceStore(standIn.context).get()!!.inputFieldDefinitions
        assertEquals(listOf("regNo" to InputFieldType.REGNUMBER, "email" to InputFieldType.EMAIL), register.map { it.fieldName to it.inputFieldType })
        assertEquals(true, register[0].required)
        val feedback = store.getAllByCategory(InputFieldUsageCategory.FEEDBACK).single()
        assertEquals(listOf("message", InputFieldType.MULTILINE, true, InputFieldUsageCategory.FEEDBACK),
            listOf(feedback.fieldName, feedback.inputFieldType, feedback.required, feedback.inputFieldUsageCategory))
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
        assertEquals(listOf<View?>(consent), changed)
    }
}

/*
 * Exercises the permit cards on the home screen against the StandIn server: permits are bought
 * through ProductFacade before home opens, then each test clicks through a card and reads the
 * server's stored permit maps to see what the app sent. The first test runs edit, status, gate
 * unlock, end and remove in that order on one screen, so each step relies on the state the
 * previous step left behind. The private helpers keep location setup, slider drags, server reads
 * and card lookup out of the test bodies, and card returns null until a card with the wanted title
 * is in the home list.
 */
package no.evralia.cardboard.permit

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.field.InputFieldLayout
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.VISA
import no.evralia.cardboard.main.payment.PaymentScreens
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.main.product.permit.edit.PermitEditActivity
import no.evralia.cardboard.permit.PermitScreens.next
import no.evralia.cardboard.permit.PermitScreens.openMain
import no.evralia.cardboard.permit.PermitScreens.returnResult
import no.evralia.cardboard.utils.TextInputActivity
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The user's permits on the home screen: cards, edit, status, gate unlock, end and remove. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MyPermitsTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun permitCardsEditShowStatusUnlockAGateEndAndRemove() {
        standIn.logIn()
        // The registered card is the payment option that both acquirePermit calls below are
        // charged to.
        val card = PaymentScreens.registerCard(standIn, VISA)
        val facade = ProductFacade(standIn.context)
        // The form's field names are the keys read back from the server's permit maps, as "regNo"
        // is read after the edit.
        facade.acquirePermit(ProductVariant("RES-A"), InputForm.InputFormBuilder().addField("regNo", "AB12345").build(), card)
        facade.acquirePermit(ProductVariant("BIKE-M"), InputForm.InputFormBuilder().addField("startDate", LocalDate.now().toString()).build(), card)
        // Location is granted before home opens here, unlike the second test, which checks that
        // the app asks for it.
        allowLocation()
        val main = openMain(standIn)
        standIn.idleUntil { card(main, "Resident permit") != null && card(main, "Bike hotel") != null }
        assertTrue(texts(card(main, "Resident permit")!!).containsAll(listOf("Zone A - Centre", "Valid to", "Edit", "Status", "End permit")))

        // Edit: the registration number through the permit's form.
        click(card(main, "Resident permit")!!.findViewById<View>(R.id.permitCardEditButton))
        val edit = next(main, PermitEditActivity::class.java)
        standIn.idleUntil { find(edit) { it is InputFieldLayout } != null }
        click(find(edit) { it.id == R.id.inputFieldParent }!!)
        // The edit form starts TextInputActivity for a result; the test builds that screen from
        // the request itself and hands its result back with receiveResult, as the system would.
        val textRequest = shadowOf(edit).nextStartedActivityForResult.intent
        val input = Robolectric.buildActivity(TextInputActivity::class.java, textRequest).setup().get()
        // Typed in lower case, while the server is expected to hold "XY98765" below, so the app
        // upper-cases the number somewhere between input and upload.
        input.findViewById<EditText>(R.id.textInputEditText).setText("xy98765")
        find(input) { it.id == R.id.parkoRoundedDrawableBackground }!!.performClick()
        shadowOf(edit).receiveResult(textRequest, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        // The isShown filter picks the visible save button out of any views that share this id.
        click(find(edit) { it.id == R.id.parkoRoundedDrawableBackground && it.isShown }!!)
        standIn.idleUntil { edit.isFinishing }
        // Hands the finished edit screen's result to home using the intent that next recorded for
        // main.
        returnResult(edit, main)
        assertEquals("XY98765", permit("RES-A")["regNo"])

        // Status: the realtime message computed from the permit.
        click(main, "Status")
        standIn.idleUntil { // the status dialog, not a progress dialog before it
            StandIn.latestDialog()?.let { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.contains("XY98765") == true } == true
        }
        val status = StandIn.latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()
        // The status text doubles as the assertion message, so a failure shows the whole rendered
        // text.
        assertTrue(status, status.startsWith("Valid 36") && status.endsWith("XY98765 - No gate opened yet"))
        StandIn.latestDialog()!!.dismiss()

        // Unlock: a gate of the bike hotel, picked in the list, sent with the position.
        unlock(main, "South entrance")
        // The wait polls the server, not the screen, because gatesOpened changes only when the
        // unlock request arrives.
        standIn.idleUntil { permit("BIKE-M")["gatesOpened"] == "G-SOUTH" }

        // End, then remove: the ended permit's card offers only its removal.
        click(card(main, "Resident permit")!!.let { resident -> all(resident).first { it is TextView && it.text == "End permit" } })
        standIn.idleUntil { texts(card(main, "Resident permit")!!).contains("Remove") }
        assertEquals("true", permit("RES-A")["cancelled"])
        // An ended permit's card has lost both Edit and End permit, leaving Remove as its only
        // action.
        assertTrue(texts(card(main, "Resident permit")!!).none { it == "Edit" || it == "End permit" })
        click(card(main, "Resident permit")!!.let { resident -> all(resident).first { it is TextView && it.text == "Remove" } })
        standIn.idleUntil { card(main, "Resident permit") == null }
        // After removal only the bike hotel permit is left on the server for the test phone.
        assertEquals(listOf("BIKE-M"), standIn.server.products.permitsOf(StandIn.PHONE).map { it["variantId"] })
    }

    @Test
    fun gatePickedWithoutLocationAccessAsksForItThenUnlocksWithThePosition() {
        standIn.logIn()
        val card = PaymentScreens.registerCard(standIn, VISA)
        ProductFacade(standIn.context).acquirePermit(ProductVariant("BIKE-M"), InputForm.InputFormBuilder().addField("startDate", LocalDate.now().toString()).build(), card)
        val main = openMain(standIn)
        standIn.idleUntil { card(main, "Bike hotel") != null }

        unlock(main, "North entrance")
        // Without the grant, the slide asks for fine location and sends nothing, which is why
        // gatesOpened is still "" on the server.
        assertTrue(shadowOf(main).lastRequestedPermission!!.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertEquals("", permit("BIKE-M")["gatesOpened"])

        // Granted: the slider is back at its start, and the next unlock sends the position.
        allowLocation()
        // This second slide works only because the first one reset the slider to its start.
        unlock(main, "North entrance")
        standIn.idleUntil { permit("BIKE-M")["gatesOpened"] == "G-NORTH" }
    }

    @Test
    fun aDayTicketsEditFormShowsItsDateThatCannotBeChanged() {
        standIn.logIn()
        val card = PaymentScreens.registerCard(standIn, VISA)
        val date = LocalDate.now().toString()
        // The day ticket form carries a date and a registration number; the date is kept in ISO
        // form to compare with the edit screen.
        ProductFacade(standIn.context).acquirePermit(ProductVariant("P-DAY"),
            InputForm.InputFormBuilder().addField("date", date).addField("regNo", "AB12345").build(), card)
        val main = openMain(standIn)
        standIn.idleUntil { card(main, "Day ticket") != null }
        click(card(main, "Day ticket")!!.findViewById<View>(R.id.permitCardEditButton))
        val edit = next(main, PermitEditActivity::class.java)
        standIn.idleUntil { find(edit) { it.id == R.id.dateTextView } != null }
        // Reads the label and the shown date by their view ids and compares them with the date the
        // permit was bought for.
        assertEquals(listOf("Date", date), listOf(R.id.labelTextView, R.id.dateTextView).map { id -> (find(edit) { it.id == id } as TextView).text.toString() })
    }

    /** Location allowed, with a last known position on every provider. */
    private fun allowLocation() {
        shadowOf(standIn.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = standIn.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Every provider gets the same fresh position, so the app finds one whichever provider it
        // asks.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
            shadowOf(locationManager).setLastKnownLocation(provider, Location(provider).apply { latitude = 55.7056; longitude = 13.1870; time = System.currentTimeMillis() })
        }
    }

    /** Drags the bike hotel card's unlock slider to its end, then picks [gate] in the list it opens. */
    private fun unlock(main: MainActivity, gate: String) {
        val slider = all(card(main, "Bike hotel")!!).first { it is SeekBar }
        // Three touch events fake a drag: down at the left edge, then move and up at the full
        // width; the y coordinate is the middle of the bar.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to slider.width.toFloat(), MotionEvent.ACTION_UP to slider.width.toFloat())) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        }
        // Idling the main looper lets the gate list's dialog fragment be added before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails when nothing is shown under "PERMIT_GATES", so a slide that did not open
        // the list fails here.
        val gates = main.supportFragmentManager.findFragmentByTag("PERMIT_GATES") as DialogFragment
        click(all(gates.dialog!!.window!!.decorView).first { it is TextView && it.text == gate })
    }

    /**
     * single throws when the phone has none or several permits of the variant, so each test buys
     * any one variant at most once.
     */
    private fun permit(variantId: String) = standIn.server.products.permitsOf(StandIn.PHONE).single { it["variantId"] == variantId }

    /** The home card of the permit with this title (null when there is none). */
    private fun card(main: MainActivity, title: String): View? =
        all(main.findViewById(R.id.homeCardList)).firstOrNull { it.id == R.id.permitCardTitle && (it as TextView).text == title }?.parent as View?
}

/*
 * Runs two end-to-end waitlist flows under Robolectric against standIn, whose server the test both
 * changes (restock, passTime) and asserts on (reservationState, stockOf, permitsOf). The first
 * test joins a sold-out variant from its product page, then restocks it and accepts and buys the
 * offer from home. In that test, text entry goes through TextInputActivity, and its result is
 * handed back by hand. The second test joins through WaitlistFacade directly and covers leaving,
 * declining, and an offer left to expire. Screens are chained with the PermitScreens helpers next
 * and returnResult.
 */
package no.evralia.cardboard.waitlist

import android.widget.EditText
import android.widget.TextView
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.main.payment.PaymentScreens
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.VISA
import no.evralia.cardboard.main.payment.PaymentOptionSelectionHelperActivity
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.permit.PermitPageActivity
import no.evralia.cardboard.permit.PermitScreens.next
import no.evralia.cardboard.permit.PermitScreens.openMain
import no.evralia.cardboard.permit.PermitScreens.returnResult
import no.evralia.cardboard.permit.PermitScreens.waitForText
import no.evralia.cardboard.utils.TextInputActivity
import no.evralia.cardboard.waitlist.data.WaitlistFacade
import no.evralia.cardboard.waitlist.view.JoinWaitlistActivity
import no.evralia.cardboard.waitlist.view.WaitlistReservationsActivity
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The waitlist of a sold-out product: joining from its page, the offer card on home, the reservations list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class WaitlistTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own StandIn.
     */
    @get:Rule val standIn = StandIn()

    @Test
    fun soldOutProductIsJoinedAndItsOfferIsBoughtFromTheList() {
        standIn.logIn()
        // Registered up front so the purchase near the end has a card to choose, the "one card"
        // picked at the payment step.
        PaymentScreens.registerCard(standIn, VISA)
        val main = openMain(standIn)
        click(main, "Resident permit")
        val page = next(main, PermitPageActivity::class.java)
        waitForText(standIn, page, "Sold out - Continue to join the waitlist")
        click(page, "Resident permit - Zone B - Harbour")
        click(page, "Continue")
        val join = next(page, JoinWaitlistActivity::class.java)
        waitForText(standIn, join, "When a place becomes free, the first in line gets an offer for 48 hours.")
        // Clicking the field launches TextInputActivity for the e-mail. Robolectric records the
        // intent but does not start the activity, so the test takes the intent from the shadow and
        // builds the activity itself.
        click(find(join) { it.id == R.id.inputFieldParent }!!)
        val emailRequest = shadowOf(join).nextStartedActivity
        val email = Robolectric.buildActivity(TextInputActivity::class.java, emailRequest).setup().get()
        email.findViewById<EditText>(R.id.textInputEditText).setText("me@example.com")
        find(email) { it.id == R.id.parkoRoundedDrawableBackground }!!.performClick()
        // receiveResult delivers the text screen's result code and intent to the join screen, as
        // the system would once the text screen finishes.
        shadowOf(join).receiveResult(emailRequest, shadowOf(email).resultCode, shadowOf(email).resultIntent)
        click(join, "Continue")
        val joined = "You are number 1 in line for Resident permit (Zone B - Harbour). We will write to me@example.com when a place is free."
        // A progress dialog may show first; the answer's dialog follows it.
        standIn.idleUntil { StandIn.latestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains(joined) } == true }
        // The expected message names position 1, the variant's zone and the e-mail typed above,
        // which ties the dialog to these inputs.
        assertTrue(texts(StandIn.latestDialog()!!.window!!.decorView).contains(joined))
        click(all(StandIn.latestDialog()!!.window!!.decorView).first { it is TextView && it.text == "Close" })
        // Handing the join screen's result back makes the product page finish. The server then
        // holds the phone's reservation of RES-B as WAITING.
        returnResult(join, page)
        assertTrue(page.isFinishing)
        assertEquals("WAITING", standIn.server.products.reservationState(StandIn.PHONE, "RES-B"))

        // A place comes back: the first in line gets the offer, shown on home, and accepting it opens its purchase.
        standIn.server.products.restock("RES-B", 1)
        // After one place of RES-B is restocked, a freshly opened home is expected to show the
        // "See offers" entry for the offer.
        val home = openMain(standIn)
        waitForText(standIn, home, "See offers")
        click(home, "See offers")
        val list = next(home, WaitlistReservationsActivity::class.java)
        waitForText(standIn, list, "Available to you now")
        assertTrue(texts(list).contains("Resident permit - Zone B - Harbour"))
        click(list, "Accept")
        val purchase = next(list, ProductPurchaseActivity::class.java)
        waitForText(standIn, purchase, "Resident permit - Zone B - Harbour")
        click(find(purchase) { it.id == R.id.inputFieldParent }!!)
        // Here the purchase starts its text input for a result, so the request is read from
        // nextStartedActivityForResult. The same intent is then passed to receiveResult.
        val regNoRequest = shadowOf(purchase).nextStartedActivityForResult.intent
        val regNo = Robolectric.buildActivity(TextInputActivity::class.java, regNoRequest).setup().get()
        regNo.findViewById<EditText>(R.id.textInputEditText).setText("AB12345")
        find(regNo) { it.id == R.id.parkoRoundedDrawableBackground }!!.performClick()
        shadowOf(purchase).receiveResult(regNoRequest, shadowOf(regNo).resultCode, shadowOf(regNo).resultIntent)
        // isShown keeps find from returning a view with this id that is not on screen.
        click(find(purchase) { it.id == R.id.parkoRoundedDrawableBackground && it.isShown }!!)
        // The payment choice is started asynchronously, so the test idles until some activity has
        // been started before taking it with next.
        standIn.idleUntil { shadowOf(purchase).peekNextStartedActivity() != null }
        returnResult(next(purchase, PaymentOptionSelectionHelperActivity::class.java), purchase) // the one card
        standIn.idleUntil { StandIn.latestDialog()?.isShowing == true && texts(StandIn.latestDialog()!!.window!!.decorView).contains("Thank you for your purchase") }
        click(all(StandIn.latestDialog()!!.window!!.decorView).first { it is TextView && it.text == "Close" })
        returnResult(purchase, list)
        returnResult(list, home)
        // Home counts as refreshed once its card list holds a permit card whose subtitle is the
        // bought zone.
        standIn.idleUntil { all(home.findViewById(R.id.homeCardList)).any { it.id == R.id.permitCardSubtitle && (it as TextView).text == "Zone B - Harbour" } }
        // After the purchase the reservation is gone (null state), and the permit list holds
        // exactly one entry, RES-B.
        assertNull(standIn.server.products.reservationState(StandIn.PHONE, "RES-B"))
        assertEquals(listOf("RES-B"), standIn.server.products.permitsOf(StandIn.PHONE).map { it["variantId"] })
    }

    @Test
    fun waitingIsLeftAnOfferDeclinedPassesOnAndAnUntakenOfferExpires() {
        standIn.logIn()
        // The !! fails the test at once if getInstanceOrNull returns no facade for this context.
        val facade = WaitlistFacade.getInstanceOrNull(standIn.context)!!
        val email = InputForm.InputFormBuilder().addField("email", "me@example.com").build()
        // Joins straight through the facade, without the product page or TextInputActivity. The
        // e-mail comes from a form built with InputFormBuilder.
        facade.addWaitlistReservation("RES-B", email)
        // The controller from setup() is kept so the same screen can be paused and resumed later.
        val screen = Robolectric.buildActivity(WaitlistReservationsActivity::class.java,
            WaitlistReservationsActivity.createLaunchIntent(standIn.context)).setup()
        val list = screen.get()
        waitForText(standIn, list, "Number 1 in line")
        click(list, "Leave waitlist")
        waitForText(standIn, list, "You are not on any waitlist.")
        // Leaving removes the reservation, so its state reads null rather than a named state.
        assertNull(standIn.server.products.reservationState(StandIn.PHONE, "RES-B"))

        facade.addWaitlistReservation("RES-B", email)
        standIn.server.products.restock("RES-B", 1)
        screen.pause().resume() // the list fetches again when it comes back
        waitForText(standIn, list, "Available to you now")
        click(list, "Decline")
        waitForText(standIn, list, "You are not on any waitlist.")
        // The declined place stays in stock: stockOf still reports the one place restocked above.
        assertEquals(1, standIn.server.products.stockOf("RES-B", null))

        // Sold out again (the place bought), joined, offered, and left untaken for the offer's 48 hours.
        PaymentScreens.registerCard(standIn, VISA)
        // Buying the returned place directly through ProductFacade sells RES-B out again, so a new
        // reservation can wait in line.
        ProductFacade(standIn.context).acquirePermit(ProductVariant("RES-B"), InputForm.InputFormBuilder().addField("regNo", "AB12345").build(), null)
        facade.addWaitlistReservation("RES-B", email)
        standIn.server.products.restock("RES-B", 1)
        // 49 × 3600 × 1000 = 176,400,000 ms moves server time one hour past the 48-hour offer
        // window shown on the join screen. The L keeps the product a Long.
        standIn.server.products.passTime(49L * 3600 * 1000)
        screen.pause().resume() // the list fetches again when it comes back
        waitForText(standIn, list, "Offer expired")
        // An expired offer shows neither Accept nor Decline, and its place stays in stock, so
        // stockOf still reads 1.
        assertTrue(texts(list).none { it == "Accept" || it == "Decline" })
        assertEquals("EXPIRED", standIn.server.products.reservationState(StandIn.PHONE, "RES-B"))
        assertEquals(1, standIn.server.products.stockOf("RES-B", null))
    }
}

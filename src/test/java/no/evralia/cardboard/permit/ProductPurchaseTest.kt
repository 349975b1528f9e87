/*
 * Buys products through the purchase screen against the StandIn server and checks what reaches the
 * server. The first test walks home, shop page and purchase: it picks a date, sees its stock, is
 * blocked once by the missing consent, pays with the second of two cards and follows the results
 * back to home. The second test opens the purchase screen from a path for a date whose stock
 * earlier purchases used up, and checks that the refused order keeps the form open. Screens
 * started for a result are built with next and answered with returnResult in the reverse order
 * they were started.
 */
package no.evralia.cardboard.permit

import android.Manifest
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.input.InputFormFragment
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.MASTERCARD
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.MASTERCARD_CAPTION
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.VISA
import no.evralia.cardboard.main.payment.PaymentOptionSelectionHelperActivity
import no.evralia.cardboard.main.payment.PaymentScreens
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import org.robolectric.Robolectric
import no.evralia.cardboard.permit.PermitScreens.next
import no.evralia.cardboard.permit.PermitScreens.waitForText
import no.evralia.cardboard.permit.PermitScreens.openMain
import no.evralia.cardboard.permit.PermitScreens.returnResult
import no.evralia.cardboard.view.datepicker.DatePickerInputFieldLayout
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Buying a product: its form (consent, date and its availability), the payment option, the order, the permit's card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ProductPurchaseTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun bikeHotelIsBoughtForAChosenDateWithTheChosenCardAndShowsItsCard() {
        standIn.logIn()
        PaymentScreens.registerCard(standIn, VISA)
        val mastercard = PaymentScreens.registerCard(standIn, MASTERCARD)
        shadowOf(standIn.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openMain(standIn)
        standIn.idleUntil { // the shop's button, once it takes clicks
            find(main) { it is TextView && it.isShown && it.text.toString().equals("Bike hotel", true) }
                ?.let { button -> generateSequence(button) { it.parent as? View }.any { it.hasOnClickListeners() } } == true
        }
        // The clickable-ancestor check in the wait means this click reaches a listener instead of
        // falling on a view that is not wired yet.
        click(main, "Bike hotel")
        val page = next(main, PermitPageActivity::class.java)
        waitForText(standIn, page, "Bike hotel - 30 days")
        click(page, "Bike hotel - 30 days")
        val purchase = next(page, ProductPurchaseActivity::class.java)
        waitForText(standIn, purchase, "I allow the app to use my location to open the bike hotel's gates near me.")

        val date = LocalDate.now().plusDays(3)
        find(purchase) { it is DatePickerInputFieldLayout }!!.performClick()
        // The date field opens a DatePickerDialog; updateDate takes a zero-based month, so for a
        // date in March monthValue 3 is passed as 2.
        val picker = StandIn.latestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val availability = purchase.findViewById<TextView>(R.id.datePickerAvailabilityText)
        // The date's availability is awaited as "5 available", the stock before this purchase.
        standIn.idleUntil { availability.isShown && availability.text.toString() == "5 available" }

        // The consent is required: unticked, the form is not sent and the consent is marked.
        val form = purchase.supportFragmentManager.findFragmentById(R.id.fragment_container_layout) as InputFormFragment
        // Submitting through the fragment skips the button: with the consent unticked, its text
        // turns the invalid color and no payment screen is started, which peekNextStartedActivity
        // returning null shows.
        form.onSubmitClicked()
        val consentText = purchase.findViewById<TextView>(R.id.consentText)
        assertEquals(purchase.getColor(R.color.permit_invalid_input_field), consentText.currentTextColor)
        assertNull(shadowOf(purchase).peekNextStartedActivity())
        purchase.findViewById<CheckBox>(R.id.consentCheckBox).performClick()

        click(find(purchase) { it.id == R.id.parkoRoundedDrawableBackground && it.isShown }!!)
        standIn.idleUntil { shadowOf(purchase).peekNextStartedActivity() != null }
        // With two cards the helper opens SelectPaymentActivity; in the second test, with one
        // card, it answers at once.
        val helper = next(purchase, PaymentOptionSelectionHelperActivity::class.java)
        val select = next(helper, SelectPaymentActivity::class.java)
        click(select, MASTERCARD_CAPTION)
        // The results go back in the reverse order of starting: the selection to the helper, then
        // the helper to the purchase screen.
        returnResult(select, helper)
        returnResult(helper, purchase)
        standIn.idleUntil { StandIn.latestDialog() is AlertDialog && StandIn.latestDialog()!!.isShowing }
        val receipt = texts(StandIn.latestDialog()!!.window!!.decorView)
        // The receipt's masked number is the one expected for the card picked in the list, not the
        // first card registered.
        assertTrue(receipt.toString(), receipt.any { it.endsWith("charged to ************4444.") })
        click(PaymentScreens.all(StandIn.latestDialog()!!.window!!.decorView).first { it is TextView && it.text == "Close" })
        standIn.idleUntil { purchase.isFinishing }

        // single also checks that the purchase created exactly one permit on the server.
        val bought = standIn.server.products.permitsOf(StandIn.PHONE).single()
        assertEquals(listOf("BIKE-M", date.toString(), mastercard.referenceId),
            listOf(bought["variantId"], bought["startDate"], bought["paymentOptionId"]))
        // The stock for this variant and date drops from the 5 shown earlier to 4 after the one
        // sale.
        assertEquals(4, standIn.server.products.stockOf("BIKE-M", date.toString()))
        returnResult(purchase, page)
        assertTrue(page.isFinishing)
        // The page finishes on getting the purchase's result, and its own result then lets home
        // show the new permit's card.
        returnResult(page, main)
        val cards = main.findViewById<View>(R.id.homeCardList)
        standIn.idleUntil { texts(cards).containsAll(listOf("Bike hotel", "30 days")) }
    }

    @Test
    fun aSoldOutDateShowsSoldOutAndTheRefusedOrderLeavesTheFormOpen() {
        standIn.logIn()
        val visa = PaymentScreens.registerCard(standIn, VISA)
        val date = LocalDate.now().plusDays(2)
        // Five permits bought for this date through ProductFacade use up a stock of 5, as the
        // first test saw for its date, so the date is sold out.
        repeat(5) {
            ProductFacade(standIn.context).acquirePermit(ProductVariant("BIKE-M"),
                InputForm.InputFormBuilder().addField("startDate", date.toString()).build(), visa)
        }
        shadowOf(standIn.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Built straight from a variant path, without home or the shop page in between.
        val purchase = Robolectric.buildActivity(ProductPurchaseActivity::class.java,
            ProductPurchaseActivity.createLaunchIntentWithPath(standIn.context, "products/variant?variantId=BIKE-M")).setup().get()
        waitForText(standIn, purchase, "Bike hotel - 30 days")
        find(purchase) { it is DatePickerInputFieldLayout }!!.performClick()
        val picker = StandIn.latestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForText(standIn, purchase, "Sold out")

        purchase.findViewById<CheckBox>(R.id.consentCheckBox).performClick()
        click(find(purchase) { it.id == R.id.parkoRoundedDrawableBackground && it.isShown }!!)
        standIn.idleUntil { shadowOf(purchase).peekNextStartedActivity() != null }
        val helper = next(purchase, PaymentOptionSelectionHelperActivity::class.java) // one card: chosen at once
        returnResult(helper, purchase)
        // The expected message embeds the date in ISO form, as LocalDate.toString gives it.
        val message = "Bike hotel (30 days) is sold out on $date."
        standIn.idleUntil { StandIn.latestDialog()?.let { texts(it.window!!.decorView).contains(message) } == true }
        // The refusal leaves the screen open, and the server still holds only the five earlier
        // permits.
        assertFalse(purchase.isFinishing)
        assertEquals(5, standIn.server.products.permitsOf(StandIn.PHONE).size)
    }
}

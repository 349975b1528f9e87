/*
 * Drives a beacon offer from the home screen to its product's purchase screen and checks that a
 * welcome box is shown there until it is closed, and stays closed afterwards. The test logs in,
 * opens home through PermitScreens, posts a beacon event through BeaconNotificationManager,
 * follows the card's button with next, and then builds a second purchase screen straight from the
 * event's launch intent to see that the closed state carries over.
 */
package no.evralia.cardboard.permit

import android.view.View
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.beacon.BeaconNotificationManager
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.beacon.domain.BeaconEventType
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.permit.PermitScreens.next
import no.evralia.cardboard.permit.PermitScreens.openMain
import no.evralia.cardboard.permit.PermitScreens.waitForText
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A beacon's offer card on home opens the purchase of its product with a welcome box, until that is closed once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class BeaconPurchaseTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun beaconOfferOpensItsProductWithAWelcomeBoxClosedForGood() {
        standIn.logIn()
        val main = openMain(standIn)
        // The last argument, "P-DAY", is also the variant MyPermitsTest buys as a day ticket, and
        // "Day ticket - Harbour" is the title the purchase screen is awaited with below.
        val event = BeaconEvent("beacon-1", "Harbour parking", "Buy a day ticket here.", BeaconEventType.PRODUCT_OFFER, "P-DAY")
        BeaconNotificationManager.showNotification(standIn.context, event)
        waitForText(standIn, main, "Harbour parking")
        click(main, "SHOW")
        // next fails at once unless the card's button started a ProductPurchaseActivity, and it
        // builds that activity from the very intent the button sent.
        val purchase = next(main, ProductPurchaseActivity::class.java)
        waitForText(standIn, purchase, "Day ticket - Harbour")
        val welcome = purchase.findViewById<View>(R.id.beacon_welcome_information_container)
        assertTrue(welcome.isShown)
        assertTrue(texts(purchase).contains(purchase.getString(R.string.beacon_welcome_message)))
        click(purchase.findViewById<View>(R.id.close_beacon_welcome_message_button))
        assertEquals(View.GONE, welcome.visibility)

        // Built from the beacon launch intent rather than through a click, so a hidden welcome box
        // here can only come from the closing that happened on the first screen.
        val again = Robolectric.buildActivity(ProductPurchaseActivity::class.java,
            ProductPurchaseActivity.createLaunchIntentFromBeaconZone(standIn.context, event, "TRIGGER_EVENT_INFO_CARD")).setup().get()
        waitForText(standIn, again, "Day ticket - Harbour")
        assertEquals(View.GONE, again.findViewById<View>(R.id.beacon_welcome_information_container).visibility)
    }
}

/*
 * Tests PaymentOptionSelectionHelperActivity, which resolves one payment option for a caller and
 * returns it in its result extras. helper builds it from the given intent. result asserts
 * RESULT_OK and extracts the option through PaymentOptionBundleManager. Launched with false, it
 * returns OK with no option. Logged in with no options, it starts the add screen; with one option,
 * it returns that option at once; with several, it starts SelectPaymentActivity and relays that
 * screen's choice or cancellation. In each multi-step case the test runs the child screen itself
 * and passes its result back with receiveResult.
 */
package no.evralia.cardboard.main.payment

import android.app.Activity
import android.content.Intent
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.MASTERCARD
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.MASTERCARD_CAPTION
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.VISA
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** PaymentOptionSelectionHelperActivity: one option resolved for a caller. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PaymentSelectionTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun withoutOptionsOneIsAddedAndASingleOneIsReturnedAtOnce() {
        // Launched with false, the helper answers OK at once with no option.
        val noServices = helper(PaymentOptionSelectionHelperActivity.createLaunchIntent(standIn.context, false))
        assertEquals(Activity.RESULT_OK, shadowOf(noServices).resultCode)
        assertNull(result(noServices))

        standIn.logIn()
        val none = helper(PaymentOptionSelectionHelperActivity.createLaunchIntent(standIn.context, true))
        // With no stored options, the helper starts the add screen.
        val add = shadowOf(none).nextStartedActivityForResult
        assertEquals(AddPaymentOptionActivity::class.java.name, add.intent.component?.className)
        val added = PaymentScreens.addCardOnWebPage(standIn, add.intent, VISA)
        // Passing the add screen's result back makes the helper finish with the new option.
        shadowOf(none).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(added).resultIntent)
        val card = result(none)!!
        // Server captions mask every digit but the last four, with no spaces.
        assertEquals("************1111", card.caption)

        val one = helper(PaymentOptionSelectionHelperActivity.createLaunchIntent(standIn.context, true))
        // With one option, the helper returns it without starting a screen; assertEquals compares
        // by PaymentOption's equals.
        assertEquals(card, result(one))
    }

    @Test
    fun amongSeveralTheChosenIsReturnedAndBackCancels() {
        standIn.logIn()
        PaymentScreens.registerCard(standIn, VISA)
        PaymentScreens.registerCard(standIn, MASTERCARD)
        val several = helper(PaymentOptionSelectionHelperActivity.createLaunchIntent(standIn.context, true))
        val select = shadowOf(several).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(SelectPaymentActivity::class.java, select.intent).setup().get()
        // The selection screen shows the spaced caption form.
        click(screen, MASTERCARD_CAPTION)
        // The selection screen's result code and intent are passed on unchanged.
        shadowOf(several).receiveResult(select.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals("************4444", result(several)!!.caption)

        val back = helper(PaymentOptionSelectionHelperActivity.createLaunchIntent(standIn.context, true))
        val again = shadowOf(back).nextStartedActivityForResult
        val cancelled = Robolectric.buildActivity(SelectPaymentActivity::class.java, again.intent).setup().get()
        // Back on the selection screen cancels it, and the helper must relay RESULT_CANCELED.
        cancelled.onBackPressed()
        shadowOf(back).receiveResult(again.intent, shadowOf(cancelled).resultCode, shadowOf(cancelled).resultIntent)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    private fun helper(intent: Intent) = Robolectric.buildActivity(PaymentOptionSelectionHelperActivity::class.java, intent).setup().get()

    /**
     * Asserting OK first makes a cancelled helper fail here instead of returning null.
     */
    private fun result(helper: Activity): PaymentOption? {
        assertEquals(Activity.RESULT_OK, shadowOf(helper).resultCode)
        return PaymentOptionBundleManager.extractPaymentOption(shadowOf(helper).resultIntent.extras)
    }
}

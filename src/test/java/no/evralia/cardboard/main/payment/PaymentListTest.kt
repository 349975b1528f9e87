/*
 * Covers PaymentListActivity: what it shows from the server and its cache, edits staged in edit
 * mode and sent on save, and the add flow it starts for a result. openList builds the list and
 * waits for the progress view to go away. captions and defaultCaption read only the
 * PaymentOptionCardView views that are shown. Server state is checked separately through
 * PaymentOptionsFacade.fetchPaymentOptions, so each test compares screen and server. Child screens
 * are built by the test with Robolectric, and their result is fed back with receiveResult.
 */
package no.evralia.cardboard.main.payment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.history.domain.UserNote
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.main.payment.store.PaymentMethodStore
import no.evralia.cardboard.main.payment.store.PaymentOptionStore
import no.evralia.cardboard.main.payment.view.PaymentOptionCardView
import no.evralia.cardboard.utils.TextInputActivity
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The payment list: its options, the edits it sends, and the add flow it starts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PaymentListTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun startupOpensListAddsDefaultsRenamesAndDeletesCards() {
        standIn.logIn()
        // Startup is launched with the list's class name as its target.
        val startup = Robolectric.buildActivity(StartupActivity::class.java,
            StartupActivity.createLaunchIntent(standIn.context, "PaymentListActivity")).setup().get()
        standIn.idleUntil { shadowOf(startup).peekNextStartedActivity() != null }
        // openList first asserts that the started intent targets PaymentListActivity.
        val list = openList(shadowOf(startup).nextStartedActivity)
        assertTrue(texts(list).contains("No payment methods"))

        addCard(list, VISA)
        assertEquals(listOf(VISA_CAPTION), captions(list))
        assertEquals(VISA_CAPTION, defaultCaption(list))
        // A second card is not the default: the screen offers to make it so.
        addCard(list, MASTERCARD)
        // Adding a second card shows a dialog offering to make it the default; "Choose" accepts.
        click(all(StandIn.latestDialog()!!.window!!.decorView).first { it is Button && it.text == "Choose" })
        standIn.idleUntil { defaultCaption(list) == MASTERCARD_CAPTION }

        click(list, "Edit")
        // Only the note view shown in edit mode qualifies; find takes the first match.
        click(find(list) { it.id == R.id.paymentCardUserNoteTextView && it.isShown }!!)
        // The note is edited in TextInputActivity, started for a result. The test answers by
        // echoing the request's EXTRA_ID with the new EXTRA_TEXT_CONTENT.
        val noteInput = shadowOf(list).nextStartedActivityForResult
        assertEquals(TextInputActivity::class.java.name, noteInput.intent.component?.className)
        shadowOf(list).receiveResult(noteInput.intent, Activity.RESULT_OK, Intent()
            .putExtra("EXTRA_ID", noteInput.intent.getStringExtra("EXTRA_ID")).putExtra("EXTRA_TEXT_CONTENT", "Work"))
        click(list, "Save changes")
        // "Edit" reappearing means the save finished and edit mode ended.
        standIn.idleUntil { texts(list).contains("Edit") }
        // mapNotNull drops options without note text, so only the renamed card counts.
        assertEquals(listOf("Work"), serverOptions().mapNotNull { it.userNote.text })
        assertTrue(texts(list).contains("Work"))

        click(list, "Edit")
        // Each DELETE click removes the first shown card; both deletions are sent on save.
        click(list, "DELETE")
        click(list, "DELETE")
        click(list, "Save changes")
        standIn.idleUntil { texts(list).contains("No payment methods") }
        assertEquals(emptyList<PaymentOption>(), serverOptions())
    }

    @Test
    fun listShowsTheServersOptionsOverTheCacheFetchedAtMostEveryFiveMinutes() {
        // The payment service counts as supported only after login.
        assertFalse(PaymentListActivity.paymentServiceSupported(standIn.context))
        standIn.logIn()
        assertTrue(PaymentListActivity.paymentServiceSupported(standIn.context))
        PaymentScreens.registerCard(standIn, VISA)
        // A cached option of a category this app does not know (stored as null) is shown with the OTHER icon.
        val stale = PaymentOption("stale", "Old provider", "Old card", null, true, null,
            UserNote(null, false), DefaultPaymentOption(false, false))
        // Cached before the list opens. The first list still shows only the server's card, so the
        // server's answer replaces the cache.
        PaymentOptionStore().addOrUpdate(stale)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById<View>(R.id.menuPayment))
        // The intent started from the menu is checked to target the list, then opened.
        assertEquals(listOf(VISA_CAPTION), captions(openList(shadowOf(main).nextStartedActivity)))
        // Cached again after the fetch. Reopening soon after shows the cached and the server
        // option together, since no new fetch replaces the cache.
        PaymentOptionStore().addOrUpdate(stale)
        assertEquals(setOf(VISA_CAPTION, "Old card"), captions(openList()).toSet())
    }

    @Test
    fun defaultChosenInEditIsSentOnSaveAndDroppedOnCancel() {
        standIn.logIn()
        PaymentScreens.registerCard(standIn, VISA)
        PaymentScreens.registerCard(standIn, MASTERCARD)
        val list = openList()
        click(list, "Edit")
        // The new default shows at once, but nothing is sent yet.
        click(list, "Set as default")
        standIn.idleUntil { defaultCaption(list) == MASTERCARD_CAPTION }
        // Cancel restores the earlier default on screen, and the server keeps it.
        click(list, "Cancel")
        assertEquals(VISA_CAPTION, defaultCaption(list))
        assertEquals(VISA_CAPTION, serverDefaultCaption())

        click(list, "Edit")
        click(list, "Set as default")
        // Saving sends the staged default to the server.
        click(list, "Save changes")
        standIn.idleUntil { texts(list).contains("Edit") }
        assertEquals(MASTERCARD_CAPTION, defaultCaption(list))
        assertEquals(MASTERCARD_CAPTION, serverDefaultCaption())
    }

    @Test
    fun methodPickedFromSeveralIsAddedAfterItsAgreementIsAccepted() {
        standIn.logIn()
        val invoice = PaymentMethod("invoice", PaymentOptionCategory.INVOICE, "Invoice", "Stand-in Bank",
            "${standIn.server.baseUrl}/terms", false)
        // With this method added the store holds several methods, and "Add" opens the selection
        // sheet.
        PaymentMethodStore().setPaymentMethods(PaymentMethodStore().paymentMethods + invoice)
        val list = openList()
        click(list, "Add")
        val sheet = list.supportFragmentManager.findFragmentByTag("PaymentMethodSelectDialogFragment") as PaymentMethodSelectDialogFragment
        assertTrue(texts(sheet.dialog!!.window!!.decorView).containsAll(listOf("Payment card", "Invoice")))
        click(all(sheet.dialog!!.window!!.decorView).first { it is android.widget.TextView && it.text == "Invoice" })
        // The positive button accepts the invoice's agreement dialog.
        click((StandIn.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        val add = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(AddPaymentOptionActivity::class.java.name, add.component?.className)
        // The picked method travels to the add screen as a Serializable extra.
        assertEquals("invoice", (add.getSerializableExtra("EXTRA_PAYMENT_METHOD") as PaymentMethod).methodId)
        // After acceptance the agreement is not shown again for that method.
        assertFalse(PaymentListActivity.shouldShowAgreement(standIn.context, invoice))
    }

    @Test
    fun addEndsCancelledOnBackAndOnAReturnTheServerRejects() {
        standIn.logIn()
        val list = openList()
        click(list, "Add")
        val started = shadowOf(list).nextStartedActivityForResult
        // The same started intent builds two separate add screens.
        val back = Robolectric.buildActivity(AddPaymentOptionActivity::class.java, started.intent).setup().get()
        // Back alone ends the screen with RESULT_CANCELED.
        back.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)

        val forged = Robolectric.buildActivity(AddPaymentOptionActivity::class.java, started.intent).setup().get()
        val webView = find(forged) { it is WebView } as WebView
        standIn.idleUntil { shadowOf(webView).lastLoadedUrl != null }
        // A return URL carrying a session the server does not know. The screen sends it on, and
        // the rejection shows an error dialog.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "parko://payment?session=forged&cardRef=card-1")
        standIn.idleUntil { StandIn.latestDialog()?.let { texts(it.window!!.decorView) }.orEmpty()
            .contains("The card was not registered. Please try again.") }
        val error = StandIn.latestDialog()!!
        // Dismissing the dialog finishes the screen as cancelled.
        click(all(error.window!!.decorView).first { it is Button && it.isShown })
        assertTrue(forged.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(forged).resultCode)
        // Feeding the cancellation back makes the list reload and stay empty.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(forged).resultIntent)
        standIn.idleUntil { list.findViewById<View>(R.id.paymentOptionListProgress).visibility == View.GONE }
        assertTrue(texts(list).contains("No payment methods"))
    }

    /**
     * Defaults to the list's own launch intent. Callers pass intents that other screens started,
     * and the first assertion checks that they target the list.
     */
    private fun openList(intent: Intent = PaymentListActivity.createLaunchIntent(standIn.context)): PaymentListActivity {
        assertEquals(PaymentListActivity::class.java.name, intent.component?.className)
        val list = Robolectric.buildActivity(PaymentListActivity::class.java, intent).setup().get()
        standIn.idleUntil { list.findViewById<View>(R.id.paymentOptionListProgress).visibility == View.GONE }
        return list
    }

    /**
     * Clicks Add, runs the started add screen with the card number, then passes its OK result back
     * and waits for the list to reload.
     */
    private fun addCard(list: PaymentListActivity, number: String) {
        click(list, "Add")
        val started = shadowOf(list).nextStartedActivityForResult
        val add = PaymentScreens.addCardOnWebPage(standIn, started.intent, number)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(add).resultIntent)
        standIn.idleUntil { list.findViewById<View>(R.id.paymentOptionListProgress).visibility == View.GONE }
    }

    /**
     * Server captions are masked without spaces. chunked(4) and the space join with a trailing
     * space give the on-screen form, e.g. "************4444" becomes "**** **** **** 4444 ".
     */
    private fun serverDefaultCaption() =
        serverOptions().single { it.defaultPaymentOption.isDefault }.caption.chunked(4).joinToString(" ", postfix = " ")

    private fun serverOptions() = PaymentOptionsFacade(standIn.context).fetchPaymentOptions()

    /**
     * Only shown card views count, so hidden rows do not.
     */
    private fun cards(list: Activity) = all(list.window.decorView).filterIsInstance<PaymentOptionCardView>().filter { it.isShown }

    private fun captions(list: Activity) = cards(list).map { it.findViewById<android.widget.TextView>(R.id.paymentCardCaptionView).text.toString() }

    /**
     * singleOrNull yields null when no card, or more than one card, shows "Default".
     */
    private fun defaultCaption(list: Activity) = cards(list).singleOrNull { texts(it).contains("Default") }
        ?.findViewById<android.widget.TextView>(R.id.paymentCardCaptionView)?.text?.toString()

    /**
     * Card numbers submitted on the card page, and the list captions they produce: masked groups
     * ending in the last four digits, with a trailing space.
     */
    companion object {
        const val VISA = "4111111111111111"
        const val VISA_CAPTION = "**** **** **** 1111 "
        const val MASTERCARD = "5555555555554444"
        const val MASTERCARD_CAPTION = "**** **** **** 4444 "
    }
}

/*
 * Checks the expiry reminders that an added card schedules through AlarmManager, using
 * Robolectric's shadow alarm and notification managers to read and fire them. addCard logs in,
 * registers a card through the add screen and waits until two alarms are scheduled; both tests
 * start from that state. One test fires the earlier alarm and follows its notification through
 * StartupActivity to PaymentListActivity. The other deletes the card in the list's edit mode and
 * waits for the alarm queue to empty.
 */
package no.evralia.cardboard.main.payment

import android.app.AlarmManager
import android.app.NotificationManager
import android.view.View
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.VISA
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity
import no.evralia.cardboard.main.payment.store.PaymentMethodStore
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
import java.util.GregorianCalendar

/** An added card's expiry reminders: scheduled, shown with a way to the payment list, cancelled with the card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class CreditCardReminderTest {
    @get:Rule val standIn = StandIn()

    /**
     * A getter, so each use reads the current shadow of the context's AlarmManager.
     */
    private val alarms get() = shadowOf(standIn.context.getSystemService(AlarmManager::class.java))

    @Test
    fun addedCardRemindsBeforeAndAtExpiryAndTheReminderOpensThePaymentList() {
        addCard()
        // The card's expiry as epoch milliseconds; exactly one alarm must trigger at this instant.
        val expired = GregorianCalendar(2040, 0, 1).timeInMillis
        // partition splits the alarms by whether they trigger at expiry, and the destructuring
        // takes the matching list first.
        val (atExpiry, before) = alarms.scheduledAlarms.partition { it.triggerAtTime == expired }
        assertEquals(1, atExpiry.size)
        assertTrue(before.single().triggerAtTime < expired)

        // Firing the earlier alarm delivers its intent. Idling the main looper lets the
        // notification be posted before it is read.
        alarms.fireAlarm(before.single())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val notification = shadowOf(standIn.context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // savedIntent is the intent inside the notification's PendingIntent; launching
        // StartupActivity with it acts like a tap.
        val open = shadowOf(notification.contentIntent).savedIntent
        val startup = Robolectric.buildActivity(StartupActivity::class.java, open).setup().get()
        // StartupActivity forwards to the next screen only after idling, so the test waits until
        // an activity has been started.
        standIn.idleUntil { shadowOf(startup).peekNextStartedActivity() != null }
        assertEquals(PaymentListActivity::class.java.name, shadowOf(startup).nextStartedActivity.component?.className)
    }

    @Test
    fun deletingTheCardCancelsItsReminders() {
        addCard()
        val list = Robolectric.buildActivity(PaymentListActivity::class.java).setup().get()
        // The progress view going away means the options have loaded.
        standIn.idleUntil { list.findViewById<View>(R.id.paymentOptionListProgress).visibility == View.GONE }
        click(list, "Edit")
        // The delete is staged in edit mode and sent on "Save changes"; the alarms are cancelled
        // after that save.
        click(list, "DELETE")
        click(list, "Save changes")
        standIn.idleUntil { alarms.scheduledAlarms.isEmpty() }
    }

    private fun addCard() {
        standIn.logIn()
        // Uses the first payment method the store holds after login.
        val method = PaymentMethodStore().paymentMethods.first()
        PaymentScreens.addCardOnWebPage(standIn, AddPaymentOptionActivity.createLaunchIntent(standIn.context, method), VISA)
        // Two alarms are expected: one before expiry and one at it.
        standIn.idleUntil { alarms.scheduledAlarms.size == 2 }
    }
}

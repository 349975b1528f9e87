/*
 * Calls BootReceiver.onReceive directly with a boot intent twice: once with no user logged in, and
 * once after logging in and storing one payment card. After each call it reads the AlarmManager
 * shadow's scheduled alarms to see what the receiver set.
 */
package no.evralia.cardboard.main

import android.app.AlarmManager
import android.content.Intent
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.history.domain.UserNote
import no.evralia.cardboard.main.payment.DefaultPaymentOption
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.PaymentOptionCategory
import no.evralia.cardboard.main.payment.store.PaymentOptionStore
import no.evralia.cardboard.service.BootReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.GregorianCalendar

/** After a restart of the phone the system starts BootReceiver: the stored cards' expiry reminders are set again. */
@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun bootSchedulesTheStoredCardsRemindersOnlyForALoggedInUser() {
        val alarms = shadowOf(standIn.context.getSystemService(AlarmManager::class.java))
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        BootReceiver().onReceive(standIn.context, boot)
        // With no logged-in user, the boot schedules nothing.
        assertTrue(alarms.scheduledAlarms.isEmpty())

        standIn.logIn()
        // GregorianCalendar counts months from zero. The expiry lies far enough ahead that both of
        // the card's alarms still fall in the future.
        val expiry = GregorianCalendar(2041, 0, 1).time
        PaymentOptionStore().addOrUpdate(PaymentOption("card-1", "Stand-in Card Provider", "************1111", expiry, true,
            PaymentOptionCategory.PAYMENT_CARD, UserNote(null, false), DefaultPaymentOption(true, true)))
        // The same boot intent is sent again, now with a logged-in user and a stored card.
        BootReceiver().onReceive(standIn.context, boot)
        // The card's reminder and its expiry notice.
        standIn.idleUntil { alarms.scheduledAlarms.size == 2 }
        // The two alarms trigger at different times, so they are two alarms and not one set twice.
        assertEquals(2, alarms.scheduledAlarms.map { it.triggerAtTime }.distinct().size)
    }
}

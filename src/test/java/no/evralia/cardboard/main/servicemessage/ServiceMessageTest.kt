package no.evralia.cardboard.main.servicemessage

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.charging.HomeScreens.await
import no.evralia.cardboard.main.charging.HomeScreens.openMain
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageCardView
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageUpdatedAtStore
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Service messages from the billboard host as home cards: looks, action, dismissal, polling. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ServiceMessageTest {
    @get:Rule val standIn = StandIn()
    private val billboard get() = standIn.server.history

    @Test
    fun billboardMessagesShowAsCardsOpenTheirActionAndADismissedOneStaysAway() {
        billboard.publishMessage("CRITICAL", "Payment outage", "Card payments fail right now.", true,
            "https://status.example/", "Status")
        billboard.publishMessage("IMPORTANT", "New zones", "Zone C opens on Monday.", false, null, null)
        billboard.publishMessage(null, "Road works", "Stora Södergatan is closed.", false, null, null) // no type
        standIn.logIn()
        val main = openMain(standIn)
        await(standIn, main) { card(main, "Payment outage") != null && card(main, "New zones") != null && card(main, "Road works") != null }

        val critical = card(main, "Payment outage")!!
        assertEquals(ContextCompat.getColor(main, R.color.red), title(critical).currentTextColor)
        assertEquals(listOf("Payment outage", "Card payments fail right now.", "Status"), texts(critical)) // pinned: no close
        val important = card(main, "New zones")!!
        assertEquals(ContextCompat.getColor(main, R.color.blue), title(important).currentTextColor)
        assertEquals(listOf("New zones", "Zone C opens on Monday.", "Hide"), texts(important)) // no URL: no action

        click(all(critical).first { it is TextView && it.text == "Status" })
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://status.example/", opened.dataString)

        click(all(important).first { it is TextView && it.text == "Hide" })
        await(standIn, main) { card(main, "New zones") == null }

        // The home screens left by this and earlier tests in this JVM still poll the billboard (its host is mapped to
        // this server for the whole JVM) and would store the next message for this screen's cache: their timers end.
        Schedulers.shutdown()
        Schedulers.start()
        // The next fetch comes a minute after the last one: here the app last fetched 50 s ago.
        billboard.publishMessage("INFORMATION", "Winter parking", "Park on the even side.", false,
            "https://lund.example/winter", null)
        main.finish()
        val lastFetch = System.currentTimeMillis() - 50_000
        ServiceMessageUpdatedAtStore(standIn.context).setUpdatedAt(lastFetch)
        val next = openMain(standIn)
        assertTrue(card(next, "Winter parking") == null)
        Thread.sleep(maxOf(0, lastFetch + 60_000 - System.currentTimeMillis())) // the app's timer runs on the real clock
        await(standIn, next) { card(next, "Winter parking") != null }
        assertEquals(listOf("Winter parking", "Park on the even side.", "Hide", "Read more"), texts(card(next, "Winter parking")!!))
        assertTrue(card(next, "Payment outage") != null)
        assertFalse(card(next, "New zones") != null)
    }

    private fun card(main: Activity, title: String): ServiceMessageCardView? =
        all(main.window.decorView).filterIsInstance<ServiceMessageCardView>().firstOrNull { it.isShown && texts(it).contains(title) }

    private fun title(card: ServiceMessageCardView): TextView =
        all(card).first { it is TextView && it.isShown } as TextView
}

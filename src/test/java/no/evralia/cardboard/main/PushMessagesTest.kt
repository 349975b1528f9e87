package no.evralia.cardboard.main

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.login.account.AccountDetails
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.main.MainScreens.layOutCards
import no.evralia.cardboard.main.MainScreens.nextScreen
import no.evralia.cardboard.main.MainScreens.openMain
import no.evralia.cardboard.main.MainScreens.start
import no.evralia.cardboard.main.parking.ParkingScreens
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.push.ParkoMessagingService
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages as Firebase Messaging hands them to the app's service: token registration, notification, home screen. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule with its own
     * server, context and idle loop.
     */
    @get:Rule val standIn = StandIn()

    @Test
    fun parkingMessageIsShownAndUpdatesItsCardAtTheTopOfTheHomeList() {
        standIn.logIn()
        // The service is built by Robolectric, so nothing calls its callbacks but the lines below.
        val service = Robolectric.buildService(ParkoMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        // Registration runs off the test thread, so the wait polls the server until this token is
        // the phone's only one.
        standIn.idleUntil { standIn.server.account.pushTokens(StandIn.PHONE) == listOf("fcm-token-1") }
        val parking = ParkingScreens.startOnServer(standIn, "101", "AB12345", 30)

        val main = openMain(standIn).get()
        // The layout is redone inside the wait because each looper pass may rebind the list, and
        // an unlaid list shows no card text.
        standIn.idleUntil { layOutCards(main, 2000); texts(main).any { it.startsWith("AB12345") } }
        // At the screen's own height the cards do not all fit: scrolled to the last, the top ones are out of sight.
        val list = main.findViewById<RecyclerView>(R.id.homeCardList)
        val cards = list.layoutManager as LinearLayoutManager
        // The list is scrolled away from the top here so that the push's return to position 0 can
        // be seen below.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        standIn.idleUntil { cards.findFirstVisibleItemPosition() > 0 }

        // The plate was changed elsewhere; the push about the parking has its card fetch the parking again.
        standIn.server.parking.parking(parking).regNo = "CD67890"
        // The service reads type and parkingId from the data map, and the subject and body become
        // the notification's title and text.
        service.onMessageReceived(message("type" to "PARKING", "parkingId" to parking, "subject" to "Parking ends soon", "body" to "Zone 101 ends at 14:00"))
        val notification = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .single { shadowOf(it).contentTitle == "Parking ends soon" }
        assertEquals("Zone 101 ends at 14:00", shadowOf(notification).contentText)
        // The notification opens StartupActivity, so a tap goes through the app's launch path.
        assertEquals(StartupActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        standIn.idleUntil { cards.findFirstVisibleItemPosition() == 0 }
        // The new plate can only come from a fresh fetch of the parking, since the app was never
        // told of the change.
        standIn.idleUntil { layOutCards(main, 2000); texts(main).any { it.startsWith("CD67890") } }
    }

    @Test
    fun paymentMessageLeadsToThePaymentListAndLogoutUnregistersTheToken() {
        standIn.logIn()
        val accounts = AccountPersistor(standIn.context)
        // This keeps a copy of the account as it was stored after the first login, to be written
        // back once the second login has replaced it.
        val stale = AccountDetails(accounts.userId!!, accounts.token, accounts.refreshToken, accounts.activeServiceId)
        val service = Robolectric.buildService(ParkoMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-2")
        standIn.idleUntil { standIn.server.account.pushTokens(StandIn.PHONE) == listOf("fcm-token-2") }

        service.onMessageReceived(message("type" to "PAYMENT_FAILED", "body" to "Your card was declined."))
        // This message has no subject, and the assertion shows that the title is then the app's
        // name.
        val notification = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(standIn.context.getString(R.string.app_name), shadowOf(notification).contentTitle)
        // The next screen is carried by name in an extra, not as the intent's component.
        assertEquals("PaymentListActivity", shadowOf(notification.contentIntent).savedIntent.getStringExtra("KEY_NEXT_ACTIVITY"))

        // The session ends elsewhere: the error dialog logs out, and the token is dropped at the server.
        standIn.logIn()
        accounts.save(stale)
        // The launch intent opens StartupActivity, and the screen it starts next is started in
        // turn.
        val list = start(nextScreen(standIn, start(StartupActivity.createLaunchIntent(standIn.context, "PaymentListActivity"))))
        standIn.idleUntil { StandIn.latestDialog()?.isShowing == true }
        (StandIn.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(StartupActivity::class.java.name, nextScreen(standIn, list).component?.className)
        // The token is removed in the background, so the wait ends only when the phone has none
        // left at the server.
        standIn.idleUntil { standIn.server.account.pushTokens(StandIn.PHONE).isEmpty() }
    }

    /**
     * Builds a data-only message. The pairs become its data map, and with mapOf a repeated key
     * keeps its last value.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("100000000001@fcm.googleapis.com").setData(mapOf(*data)).build()
}

/*
 * Drives the home screen's parking cards. Each test logs in, begins a parking on standIn's server,
 * opens MainActivity and taps a card's buttons, then checks the screens and the server's record of
 * the parking. Screens that a card starts are built with next and handed back with returnResult
 * through the stored controller, so the home screen stops and restarts before it gets the result.
 * Alarms and notifications are read through Robolectric's shadows, and every wait is a
 * standIn.idleUntil condition.
 */
package no.evralia.cardboard.main.parking

import android.app.AlarmManager
import android.app.NotificationManager
import android.widget.EditText
import androidx.core.app.NotificationCompat
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.comm.ConnectionPersistor
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.parking.ParkingScreens.next
import no.evralia.cardboard.main.parking.ParkingScreens.openMain
import no.evralia.cardboard.main.parking.ParkingScreens.openMainController
import no.evralia.cardboard.main.parking.ParkingScreens.returnResult
import no.evralia.cardboard.main.parking.ParkingScreens.startOnServer
import no.evralia.cardboard.main.parking.change.ChangePermitCandidateActivity
import no.evralia.cardboard.main.parking.store.ParkingStore
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentListTest.Companion.VISA
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.registerCard
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The home screen's parking cards: extend, edit the plate, stop, remove, status, change agreement, open a gate. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ParkingCardTest {
    @get:Rule val standIn = StandIn()
    /**
     * A getter, so each use reads standIn.server.parking afresh.
     */
    private val parkingArea get() = standIn.server.parking

    /**
     * Set only by mainWithParking, which every test that hands results back through it calls
     * first.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * When boughtPermit is given, buys it for plate AB12345 with a registered VISA card before the
     * parking starts; returns the home screen once its zoneId card shows, together with the
     * server's parking id.
     */
    private fun mainWithParking(zoneId: String, minutes: Long?, boughtPermit: String? = null): Pair<MainActivity, String> {
        standIn.logIn()
        boughtPermit?.let { ProductFacade(standIn.context).acquirePermit(ProductVariant(it), InputForm.InputFormBuilder().addField("regNo", "AB12345").build(), registerCard(standIn, VISA)) }
        val id = startOnServer(standIn, zoneId, "AB12345", minutes)
        controller = openMainController(standIn)
        val main = controller.get()
        standIn.idleUntil { texts(main).contains("Zone $zoneId") }
        return main to id
    }

    @Test
    fun extendsEditsThePlateAndShowsTheServersAnswerWhenItIsTooLate() {
        val (main, id) = mainWithParking("101", 30)
        click(main, "Extend")
        val extend = next(main, ExtendParkingActivity::class.java)
        standIn.idleUntil { texts(extend).contains("Estimated price: kr 5") }
        click(extend, "Extend parking")
        standIn.idleUntil { extend.isFinishing }
        // The extension turns the 30-minute parking into 45: 45 × 60,000 = 2,700,000 ms between
        // start and end on the server.
        assertEquals(45 * 60_000L, parkingArea.parking(id).endMs - parkingArea.parking(id).startMs)
        returnResult(extend, controller)
        // The card reloads after the result and must show the new end, here 44 of the 45 minutes
        // left.
        standIn.idleUntil { texts(main).any { it.endsWith("(44 min left)") } }

        click(main, "Extend")
        val edit = next(main, ExtendParkingActivity::class.java)
        (find(edit) { it is EditText && it.id == R.id.extendParkingRegNumber } as EditText).setText("cd67890")
        click(edit, "Change")
        standIn.idleUntil { edit.isFinishing }
        assertEquals("CD67890", parkingArea.parking(id).regNo)
        returnResult(edit, controller)
        standIn.idleUntil { texts(main).contains("CD67890") }

        // Advancing 50 minutes on a 45-minute parking puts its end 5 minutes in the past, so the
        // next extension must be refused by the server.
        parkingArea.advanceClock(50 * 60_000L)
        click(main, "Extend")
        val late = next(main, ExtendParkingActivity::class.java)
        click(late, "Extend parking")
        // The refusal shows as a dialog; its texts are read from the window of the latest dialog
        // that is still showing.
        standIn.idleUntil {
            StandIn.latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }
                ?.contains("The parking has ended and can no longer be extended.") == true
        }
        assertFalse(late.isFinishing)
    }

    @Test
    fun stopEndsTheParkingOnTheServerAndRemoveDropsTheEndedCard() {
        val (main, id) = mainWithParking("101", 30)
        val alarms = shadowOf(standIn.context.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(standIn.context.getSystemService(NotificationManager::class.java))
        // Two alarms, the reminder and the ended one, and one ongoing status notification must
        // exist before Stop.
        standIn.idleUntil { alarms.scheduledAlarms.size == 2 && notifications.allNotifications.size == 1 }

        click(main, "Stop")
        standIn.idleUntil { texts(main).contains("Remove") }
        // A non-zero stoppedMs is the server's record that the parking was stopped.
        assertNotEquals(0L, parkingArea.parking(id).stoppedMs)
        // The joined texts are the failure message; the ended card shows its end time and the
        // charge.
        assertTrue(texts(main).toString(), texts(main).any { it.startsWith("Ended at") } && texts(main).contains("kr 0,33"))
        assertEquals(0, alarms.scheduledAlarms.size)
        assertEquals(0, notifications.allNotifications.size)

        click(main, "Remove")
        // Remove drops the card at once, with no wait, and empties the local ParkingStore.
        assertFalse(texts(main).contains("Zone 101"))
        assertTrue(ParkingStore().isEmpty)
    }

    @Test
    fun aParkingEndedOnTheServerIsCheckedAndTheCardsComeFromTheStoreWhenTheServerFails() {
        val (_, id) = mainWithParking("101", 30)
        // The server's list no longer holds it: the stored parking's status is asked for and the card offers Remove.
        parkingArea.advanceClock(31 * 60_000L)
        val again = openMain(standIn)
        standIn.idleUntil { texts(again).contains("Remove") }
        assertTrue(ParkingStore().findParking(id).isExpiryConfirmed)

        // With the base URL on local port 1 the fetch fails, so the zone 101 card must come from
        // ParkingStore.
        ConnectionPersistor(standIn.context).updateBaseUrl("http://127.0.0.1:1")
        val offline = openMain(standIn)
        standIn.idleUntil { texts(offline).contains("Zone 101") }
    }

    @Test
    fun changeAgreementRestartsTheParkingOnTheChosenPermit() {
        val (main, id) = mainWithParking("102", 60, boughtPermit = "RES-A")
        click(main, "Change permit")
        val change = next(main, ChangePermitCandidateActivity::class.java)
        click(change, "Resident permit - Zone A - Centre")
        click(change, "Save")
        standIn.idleUntil { change.isFinishing }
        returnResult(change, controller)
        // The change starts a new parking; single fails unless exactly one parking other than the
        // first exists.
        val restarted = parkingArea.parkings().single { it.id != id }
        val permitId = standIn.server.products.permitsOf(StandIn.PHONE).single()["id"]
        assertEquals(listOf(permitId, "102", "AB12345"), listOf(restarted.permitId, restarted.zoneId, restarted.regNo))
        assertNotEquals(0L, parkingArea.parking(id).stoppedMs)
        standIn.idleUntil { texts(main).windowed(2).contains(listOf("Resident permit", "Change permit")) } // the parking card's agreement
        assertTrue(ParkingStore().findParking(restarted.id).isActive)
        // It runs to the permit's end: its reminder, ended alarm and status notification replace the old parking's (the card's expiry alarms come later).
        val alarms = shadowOf(standIn.context.getSystemService(AlarmManager::class.java))
        // Leaves out alarms due later than one minute past the new parking's end, so only the
        // parking's own two are kept.
        val parkingAlarms = { alarms.scheduledAlarms.map { it.triggerAtTime }.filter { it < restarted.endMs + 60_000 } }
        // Rounds each alarm's distance before the end to whole minutes: the ended alarm at endMs
        // gives 0, and the reminder 600,000 ms earlier gives 10.
        standIn.idleUntil { parkingAlarms().map { Math.round((restarted.endMs - it) / 60_000.0) }.sorted() == listOf(0L, 10L) }
        val status = shadowOf(standIn.context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The status text names the latest of those alarms, the ended one at the parking's end,
        // formatted by DateFormatter.
        assertEquals("Ends " + DateFormatter.getFormattedDateTime(parkingAlarms().max(), true), status.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun opensTheChosenGateOfAFacilityZone() {
        val (main, id) = mainWithParking("201", 60)
        click(main, "Open gate")
        // Open gate shows a dialog, and the gate is chosen there by its text, Exit.
        val sheet = StandIn.latestDialog()!!.window!!.decorView
        click(all(sheet).first { it is android.widget.TextView && it.text == "Exit" })
        standIn.idleUntil { ShadowToast.getTextOfLatestToast() == "The gate is opening" }
        assertEquals(listOf("201-out"), parkingArea.parking(id).openedGates)
    }
}

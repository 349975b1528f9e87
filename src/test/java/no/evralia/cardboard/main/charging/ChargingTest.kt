package no.evralia.cardboard.main.charging

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.charging.HomeScreens.await
import no.evralia.cardboard.main.charging.HomeScreens.open
import no.evralia.cardboard.main.charging.HomeScreens.openMain
import no.evralia.cardboard.main.charging.HomeScreens.pullToRefresh
import no.evralia.cardboard.main.charging.HomeScreens.shown
import no.evralia.cardboard.main.charging.active.ActiveChargeStore
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.active.ChargingComparator
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardView
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.charging.domain.ChargingStatus
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.charging.domain.ConnectorStatus
import no.evralia.cardboard.main.charging.store.RecentChargingZoneStore
import no.evralia.cardboard.main.charging.zone.SelectChargingConnectorFragment
import no.evralia.cardboard.main.charging.zone.SelectChargingZoneActivity
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.push.broadcast.PushEventBroadcaster
import no.evralia.cardboard.push.message.ChargingPushEvent
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** EV charging: the start form with its zone and connector lists, and the charge card on the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ChargingTest {
    @get:Rule val standIn = StandIn()
    /**
     * This is a getter, so it always reads the charging part of the current test's server.
     */
    private val charging get() = standIn.server.charging
    /**
     * A new facade and store is made on each use, over the same context.
     */
    private val store get() = ChargeFacade(standIn.context, ActiveChargeStore(ChargingComparator()))

    @Test
    fun chargeStartedFromTheActionStripWithAWorkingConnectorOfTheZoneList() {
        standIn.logIn()
        charging.startDelayMs = HOLD // the new charge stays REQUESTED however slow the test runs
        // A stored vehicle gives the start form a plate to offer, which it later shows.
        VehicleStore().add(Vehicle.createDefault(standIn.context, "AB12345"))
        val main = openMain(standIn)
        click(main, "Start charging")
        // The intent is kept so that the form's result can be handed back to main later.
        val (startIntent, start) = open(main, StartChargingActivity::class.java)
        click(start, "Choose a charging point")
        val (zonesIntent, zones) = open(start, SelectChargingZoneActivity::class.java)
        await(standIn, zones) { shown(zones, "Lund Central Station garage") }
        assertTrue(shown(zones, "Clemenstorget") && shown(zones, "Malmö Triangeln"))

        // The search field is the first EditText in the picker's view tree.
        val search = find(zones) { it is EditText } as EditText
        search.setText("CCS") // by connector
        // The wait ends when the filter has hidden Clemenstorget. The other two zones still match
        // CCS.
        await(standIn, zones) { !shown(zones, "Clemenstorget") }
        assertTrue(shown(zones, "Lund Central Station garage") && shown(zones, "Malmö Triangeln"))
        search.setText("nowhere")
        // A query that matches no zone shows the empty view at once, with no wait.
        assertTrue(zones.findViewById<View>(R.id.chargingLocationsEmptyView).isShown)
        pullToRefresh(zones)
        await(standIn, zones) { shown(zones, "Clemenstorget") }
        // The pull reloads every zone and also clears the search text.
        assertEquals("", search.text.toString())

        click(zones, "Lund Central Station garage")
        await(standIn, zones) { shown(zones, "LC-3") }
        // The zone's extra parking fee is shown together with its connectors.
        assertTrue(shown(zones, "Parking here costs extra: Parking while charging: 20 kr/hour."))
        click(zones, "LC-3") // out of order
        assertEquals(zones.getString(R.string.connector_out_of_service_error), ShadowToast.getTextOfLatestToast())
        // An out-of-service connector is refused with a toast and the picker stays open. A working
        // one finishes the picker and is saved as the recent connector.
        assertFalse(zones.isFinishing)
        click(zones, "LC-1")
        assertTrue(zones.isFinishing)
        assertEquals("LC-1", RecentChargingZoneStore(standIn.context).get().id)

        // The picker's result is handed to the form by hand, and the form then shows the connector
        // with its type.
        shadowOf(start).receiveResult(zonesIntent, Activity.RESULT_OK, shadowOf(zones).resultIntent)
        assertTrue(shown(start, "LC-1 · Type 2"))
        assertTrue(shown(start, "AB12345"))
        click(start, "Start charging")
        // The form finishes only once the server holds the charge, and HOLD keeps that charge
        // REQUESTED.
        await(standIn, start) { start.isFinishing }
        val ref = charging.chargeRefs().single()
        assertEquals("REQUESTED", charging.chargeStatus(ref))

        shadowOf(main).receiveResult(startIntent, Activity.RESULT_OK, shadowOf(start).resultIntent)
        // Main gets the form's result and shows a card for the new charge in its starting state.
        await(standIn, main) { cardTexts(main, "LC-1").contains("Starting charging…") }
        assertEquals(listOf(ref), store.cachedActiveCharge.map { it.chargeId })

        // Rotated while a zone's connectors show: the system recreates the connector list.
        val rotated = Robolectric.buildActivity(SelectChargingZoneActivity::class.java, zonesIntent).setup()
        // The rotated case rebuilds the picker from the same intent, so its zones load again
        // before the tap.
        await(standIn, rotated.get()) { shown(rotated.get(), "Lund Central Station garage") }
        click(rotated.get(), "Lund Central Station garage")
        // recreate destroys the activity and builds it again from its saved state. The check is
        // that the connector fragment comes back.
        rotated.recreate()
        assertTrue(rotated.get().supportFragmentManager.fragments.any { it is SelectChargingConnectorFragment })
    }

    @Test
    fun chargeFetchedAtStartIsPolledStoppedWithItsFeeAndRemoved() {
        standIn.logIn()
        charging.startDelayMs = HOLD // the charger answers when the test lets it
        charging.stopDelayMs = HOLD
        // The charge is started through the facade, not the screens, so main first learns of it
        // when it opens.
        val ref = startOnServer("CL-1", "clemenstorget") // 0.50 kr a started minute
        val main = openMain(standIn)
        await(standIn, main) { cardTexts(main, "CL-1").contains("Starting charging…") }
        // With the delay gone, the next poll finds the charge running.
        charging.startDelayMs = 0
        await(standIn, main) { cardTexts(main, "CL-1").contains("Charging") } // polled every 3 s while starting
        assertEquals(listOf(ref), store.cachedActiveCharge.map { it.chargeId })
        val detail = card(main, "CL-1").findViewById<TextView>(R.id.chargeCardDetail)
        val before = detail.text.toString()
        // The duration changes with no news from the server, so the card runs its own timer.
        await(standIn, main) { detail.text.toString() != before } // the duration ticks

        click(card(main, "CL-1").findViewById(R.id.chargeCardStopButton))
        await(standIn, main) { cardTexts(main, "CL-1").contains("Stopping charging…") }
        // The server holds the stop request in STOPPING until the delay is dropped.
        assertEquals("STOPPING", charging.chargeStatus(ref))
        charging.stopDelayMs = 0
        await(standIn, main) { cardTexts(main, "CL-1").contains("Charging ended") }
        assertEquals("STOPPED", charging.chargeStatus(ref))
        // The fee is 50 cents, which is one started minute at the zone's 0.50 kr rate, formatted
        // precisely. The card's fee line begins with it.
        val fee = CurrencyFormatter().formatCents(50, CurrencyDecimalMode.PRECISE)
        // If the check fails, the card's texts are the message.
        assertTrue(cardTexts(main, "CL-1").toString(), cardTexts(main, "CL-1").any { it.startsWith(fee) })

        click(card(main, "CL-1").findViewById(R.id.chargeCardRemoveButton))
        // Removing the ended card empties both the shown charge cards and the facade's cache.
        await(standIn, main) { cards(main).isEmpty() }
        assertEquals(emptyList<ActiveCharge>(), store.cachedActiveCharge)
    }

    @Test
    fun pushEventUpdatesItsCardAtOnceAndAChargeTheServerDoesNotKnowEnds() {
        standIn.logIn()
        charging.startDelayMs = 0
        // With no delay, this charge is running before main opens.
        val ref = startOnServer("LC-2", "lund-station")
        // A charge kept from an earlier session that the server no longer knows.
        store.addOrUpdate(ActiveCharge.Builder("charge-gone", ChargingStatus.ACTIVE).setConnectorId("MT-1")
            .setRegNo("AB12345").setStartTime(Date()).setChargingDuration(0L).build())
        // Opening main asks the server about each cached charge. The unknown one ends with an
        // error dialog, and the real one shows as charging.
        val main = openMain(standIn)
        await(standIn, main) { cardTexts(main, "MT-1").contains("Charging ended") && cardTexts(main, "LC-2").contains("Charging") }
        assertTrue(texts(StandIn.latestDialog()!!.window!!.decorView).contains("This charge is not known."))
        // An ended card offers its remove button.
        assertTrue(card(main, "MT-1").findViewById<View>(R.id.chargeCardRemoveButton).isShown)

        charging.batteryKwh = 0.001 // the vehicle is full: the server ends the charge and pushes the news
        assertEquals("STOPPED", charging.chargeStatus(ref))
        // The server's state has changed but the app is not told. Only this broadcast, naming the
        // charge by id, can update the card before the next poll.
        PushEventBroadcaster.send(standIn.context, ChargingPushEvent(ref))
        await(standIn, main) { cardTexts(main, "LC-2").contains("Charging ended") } // the next poll is 60 s away
    }

    @Test
    fun theLastConnectorIsOfferedAgainAndAStartTheServerRefusesKeepsTheForm() {
        standIn.logIn()
        VehicleStore().add(Vehicle.createDefault(standIn.context, "AB12345"))
        // The server now has a charge on LC-1, so a second start there is refused.
        startOnServer("LC-1", "lund-station") // the connector is in use now
        // The recent store still offers LC-1 as available, so the form opens with it chosen even
        // though it is busy.
        RecentChargingZoneStore(standIn.context).save(Connector.Builder().setId("LC-1").setType("Type 2")
            .setConnectorStatus(ConnectorStatus.AVAILABLE).build().apply { chargingZoneId = "lund-station" })
        // The form is built on its own, not from main, so only its own state is checked.
        val start = Robolectric.buildActivity(StartChargingActivity::class.java).setup().get()
        assertTrue(shown(start, "LC-1 · Type 2"))
        click(start, "Start charging")
        // The progress dialog shows first; the refusal's dialog follows it.
        await(standIn, start) { errorDialogShown("Connector LC-1 is in use.") }
        // After the refused start the form stays open, and the server still has only the first
        // charge.
        assertFalse(start.isFinishing)
        assertEquals(1, charging.chargeRefs().size)
    }

    private companion object {
        /**
         * HOLD is an hour in milliseconds, far longer than any wait, so a held start or stop does
         * not resolve before the test lowers the delay.
         */
        const val HOLD = 3_600_000L
    }

    /**
     * This is true only while the latest dialog shows and one of its texts equals the message.
     * While the progress dialog is up it stays false.
     */
    private fun errorDialogShown(message: String): Boolean =
        StandIn.latestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains(message) } == true

    /**
     * Blocks on the facade's first emission and returns its charge id. The cast fails if that
     * emission is not an ActiveCharge.
     */
    private fun startOnServer(connectorId: String, zoneId: String): String =
        (store.rxStartCharge(connectorId, "AB12345", zoneId, null).blockingFirst() as ActiveCharge).chargeId

    /**
     * A card that is hidden, or that sits under a hidden parent, is left out.
     */
    private fun cards(main: Activity): List<ActiveChargeCardView> =
        all(main.window.decorView).filterIsInstance<ActiveChargeCardView>().filter { it.isShown }

    /**
     * single fails if no shown card names the connector, or if more than one does.
     */
    private fun card(main: Activity, connectorId: String): View =
        cards(main).single { texts(it).contains("Connector $connectorId") }

    /**
     * Returns an empty list instead of failing when no card names the connector yet, so it can be
     * used inside await.
     */
    private fun cardTexts(main: Activity, connectorId: String): List<String> =
        cards(main).firstOrNull { texts(it).contains("Connector $connectorId") }?.let { texts(it) } ?: emptyList()
}

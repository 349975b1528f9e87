/*
 * Tests beacon pay end to end under Robolectric. BeaconScannerFacade's static flags show which
 * scanner is running, and its detect calls feed beacon ids to the app. Each test logs in and
 * grants Bluetooth, plus notifications where offers must be shown, through BeaconScreens. It then
 * stores a scan setting and starts either the main screen or the boot path. Time windows are
 * checked by stepping idleFor so the scanner state is asserted just before and just after each
 * boundary. Offers are checked against the server's recorded lookups, the home cards and the
 * posted notifications.
 */
package no.evralia.cardboard.beacon

import android.content.Intent
import android.view.View
import com.tortevio.beacon.impl.BeaconScannerFacade
import com.tortevio.beacon.impl.BeaconScannerService
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.beacon.BeaconScreens.beaconCards
import no.evralia.cardboard.beacon.BeaconScreens.grantBluetooth
import no.evralia.cardboard.beacon.BeaconScreens.grantNotifications
import no.evralia.cardboard.beacon.BeaconScreens.idleFor
import no.evralia.cardboard.beacon.BeaconScreens.notifications
import no.evralia.cardboard.beacon.BeaconScreens.startMain
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsStore
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.service.BootReceiver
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
import androidx.appcompat.widget.SwitchCompat

/** Beacon pay: the scanners the app starts, and a detected beacon's offer as a notification and a home card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class BeaconPayTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun mainActivityEnablesBeaconPayAndScansInFrontFor31Seconds() {
        standIn.logIn()
        grantBluetooth(standIn)
        // The setting is stored before startMain so the main screen finds it when it starts.
        ParkingAssistantSettingsStore(standIn.context).setScanWithAppInForeground(true)
        startMain(standIn)
        assertEquals("lund-parking-assistant", BeaconScannerFacade.enabledAppId)
        standIn.idleUntil { BeaconScannerFacade.aggressiveScannerRunning }
        // idleFor(30) and then idleFor(1) bracket the end of the foreground scan: it is still
        // running after 30 and stopped after 31.
        idleFor(30)
        assertTrue(BeaconScannerFacade.aggressiveScannerRunning)
        idleFor(1)
        assertFalse(BeaconScannerFacade.aggressiveScannerRunning)
    }

    @Test
    fun scanRestartedTooOftenStartsAgainWhenTheScannerAllows() {
        standIn.logIn()
        grantBluetooth(standIn)
        ParkingAssistantSettingsStore(standIn.context).setScanWithAppInForeground(true)
        val main = startMain(standIn)
        // Android lets an app start 5 scans in 30 s: the sixth return to the app is answered "too frequent".
        repeat(5) { main.pause().resume() }
        // The refused start leaves the scanner off, and it stays off through 29; at 30 it starts
        // again without another resume.
        idleFor(0)
        assertFalse(BeaconScannerFacade.aggressiveScannerRunning)
        idleFor(29)
        assertFalse(BeaconScannerFacade.aggressiveScannerRunning)
        idleFor(1)
        assertTrue(BeaconScannerFacade.aggressiveScannerRunning)
    }

    @Test
    fun bootStartsTheLowPowerScannerWhoseNotificationLeadsToTheSettingsToStopIt() {
        standIn.logIn()
        grantBluetooth(standIn)
        ParkingAssistantSettingsStore(standIn.context).setAlwaysScanInBackground(true)
        // The process the system starts for the receiver begins with the Application.
        (standIn.context as android.app.Application).onCreate()
        // The receiver is called directly with the boot action. The service it starts is taken
        // from the application shadow, not run by the system.
        BootReceiver().onReceive(standIn.context, Intent(Intent.ACTION_BOOT_COMPLETED))
        val serviceIntent = shadowOf(standIn.context as android.app.Application).nextStartedService
        assertEquals(BeaconScannerService::class.java.name, serviceIntent.component?.className)
        // Running onStartCommand makes the service post its foreground notification, whose single
        // action carries the stop intent.
        val service = Robolectric.buildService(BeaconScannerService::class.java, serviceIntent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Looking for parking beacons", notification.extras.getString("android.title"))
        val stop = notification.actions.single()
        assertEquals("Stop scanning", stop.title)

        // The stop action's saved intent is started as an activity, so it passes through
        // StartupActivity before the settings screen opens.
        val startup = Robolectric.buildActivity(StartupActivity::class.java, shadowOf(stop.actionIntent).savedIntent).setup().get()
        standIn.idleUntil { shadowOf(startup).peekNextStartedActivity() != null }
        val next = shadowOf(startup).nextStartedActivity
        assertEquals(ParkingAssistantSettingsActivity::class.java.name, next.component?.className)
        val settings = Robolectric.buildActivity(ParkingAssistantSettingsActivity::class.java, next).setup().get()
        val background = settings.findViewById<SwitchCompat>(R.id.parkingAssistantBackgroundSwitch)
        assertTrue(background.isChecked)
        // Clicking the checked background switch must turn the setting off, stop the low-power
        // scanner and stop the service.
        background.performClick()
        assertFalse(ParkingAssistantSettingsStore(standIn.context).shouldAlwaysScanInBackground())
        assertFalse(BeaconScannerFacade.lowPowerScannerRunning)
        assertEquals(BeaconScannerService::class.java.name,
            shadowOf(standIn.context as android.app.Application).nextStoppedService.component?.className)
    }

    @Test
    fun detectedBeaconOffersItsProductOnceAsNotificationAndCardWhoseBuyButtonOpensThePurchase() {
        standIn.logIn()
        grantBluetooth(standIn)
        grantNotifications(standIn)
        ParkingAssistantSettingsStore(standIn.context).setScanWithAppInForeground(true)
        val main = startMain(standIn).get()
        standIn.idleUntil { BeaconScannerFacade.aggressiveScannerRunning }
        // The same beacon is reported twice, and the single recorded lookup below shows that the
        // repeat is not looked up again.
        BeaconScannerFacade.detect("B-GARAGE-NORTH")
        BeaconScannerFacade.detect("B-GARAGE-NORTH")
        standIn.idleUntil { beaconCards(main).isNotEmpty() }
        assertEquals(listOf("B-GARAGE-NORTH"), standIn.server.beacons.lookups())
        val card = beaconCards(main).single()
        assertTrue(texts(card).containsAll(listOf("Welcome to Lund Central garage", "Buy a day permit for this garage here.")))
        // Exactly one notification must exist. It is titled like the card and opens
        // ProductPurchaseActivity through its content intent.
        val notification = notifications(standIn).single()
        assertEquals("Welcome to Lund Central garage", notification.extras.getString("android.title"))
        assertEquals(ProductPurchaseActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        // The card's buy button starts the purchase for a result, passing the beacon event, its
        // product variant and the card trigger as extras.
        click(card.findViewById(R.id.beaconCardActionButton))
        val purchase = shadowOf(main).nextStartedActivityForResult
        assertEquals(ProductPurchaseActivity::class.java.name, purchase.intent.component?.className)
        val event = purchase.intent.getSerializableExtra("EXTRA_BEACON_EVENT") as BeaconEvent
        assertEquals("P-DAY", event.productVariantId)
        assertEquals("B-GARAGE-NORTH", event.beaconId)
        assertEquals("TRIGGER_EVENT_INFO_CARD", purchase.intent.getStringExtra("EXTRA_TRIGGER"))
        // Once the purchase is opened, both the card and the notification are expected to go away.
        standIn.idleUntil { beaconCards(main).isEmpty() && notifications(standIn).isEmpty() }

        // The purchase screen from a beacon zone greets the user until the greeting is closed once.
        val screen = Robolectric.buildActivity(ProductPurchaseActivity::class.java, purchase.intent).setup().get()
        val welcome = screen.findViewById<View>(R.id.beacon_welcome_information_container)
        assertTrue(welcome.isShown)
        // A fresh screen built from the identical intent checks that the close is remembered.
        click(screen.findViewById<View>(R.id.close_beacon_welcome_message_button))
        assertFalse(welcome.isShown)
        val again = Robolectric.buildActivity(ProductPurchaseActivity::class.java, purchase.intent).setup().get()
        assertFalse(again.findViewById<View>(R.id.beacon_welcome_information_container).isShown)
    }

    @Test
    fun beaconNamedInTheSettingIsOfferedAndClosingTheCardRemovesItsNotification() {
        standIn.logIn()
        grantBluetooth(standIn)
        grantNotifications(standIn)
        ParkingAssistantSettingsStore(standIn.context).setScanWithAppInForeground(true)
        // The property is set only around startMain and cleared in finally, so it cannot leak into
        // later tests even if the start throws.
        System.setProperty("beacon.detect", "B-UNKNOWN,B-GARAGE-SOUTH")
        val main = try { startMain(standIn).get() } finally { System.clearProperty("beacon.detect") }
        standIn.idleUntil { beaconCards(main).isNotEmpty() && standIn.server.beacons.lookups().size >= 2 } // both lookups answered
        // Both ids are looked up, yet only one notification results, and only one card is present
        // below.
        assertEquals(setOf("B-UNKNOWN", "B-GARAGE-SOUTH"), standIn.server.beacons.lookups().toSet())
        assertEquals(1, notifications(standIn).size)
        // The close button is used, not the buy button, so the removal here does not depend on a
        // purchase starting.
        click(beaconCards(main).single().findViewById(R.id.beaconCardCloseButton))
        standIn.idleUntil { beaconCards(main).isEmpty() && notifications(standIn).isEmpty() }
    }
}

/*
 * Drives the parking assistant's settings screen with Robolectric and checks its switches in three
 * places: ParkingAssistantSettingsStore, the running flags on BeaconScannerFacade, and the
 * services started on the application. openSettings walks from the main screen through its
 * settings menu to the settings list and on to the assistant's screen, building each screen from
 * the intent the one before it started. One test grants the Bluetooth permissions up front, so the
 * switches act at once. In the other they are withheld, and the switch opens
 * BeaconPermissionActivity; the scanner starts only after the permission request and the request
 * to turn on Bluetooth have both come back.
 */
package no.evralia.cardboard.beacon

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.tortevio.beacon.impl.BeaconScannerFacade
import com.tortevio.beacon.impl.BeaconScannerService
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.beacon.BeaconScreens.grantBluetooth
import no.evralia.cardboard.beacon.BeaconScreens.idleFor
import no.evralia.cardboard.beacon.BeaconScreens.startMain
import no.evralia.cardboard.beacon.permissions.BeaconPermissionActivity
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsStore
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.settings.SettingsListActivity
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

/** The parking assistant's settings: reached from the settings list; its switches are kept and drive the scanners. */
@RunWith(RobolectricTestRunner::class)
class ParkingAssistantSettingsTest {
    @get:Rule val standIn = StandIn()
    /**
     * The cast gives the Application whose shadow records started services and permission grants.
     */
    private val app get() = standIn.context as android.app.Application

    private fun openSettings(): ParkingAssistantSettingsActivity {
        val main = startMain(standIn).get()
        click(main.findViewById<View>(R.id.menuSettings))
        // Builds the settings list from the intent the menu click started; nextStartedActivity
        // removes that intent, so it can be read only once.
        val list = Robolectric.buildActivity(SettingsListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        click(list.findViewById<View>(R.id.parkingAssistantContainer))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(ParkingAssistantSettingsActivity::class.java.name, next.component?.className)
        // The intent is checked above before this screen is built from it, so a wrong target fails
        // on the class name rather than in setup.
        return Robolectric.buildActivity(ParkingAssistantSettingsActivity::class.java, next).setup().get()
    }

    @Test
    fun switchesAreStoredAndStartAndStopTheScanners() {
        standIn.logIn()
        grantBluetooth(standIn)
        val settings = openSettings()
        val store = ParkingAssistantSettingsStore(standIn.context)
        val foreground = settings.findViewById<SwitchCompat>(R.id.parkingAssistantForegroundSwitch)
        val background = settings.findViewById<SwitchCompat>(R.id.parkingAssistantBackgroundSwitch)

        foreground.performClick()
        // Runs the main looper's tasks that are due now without moving time on, so work posted by
        // the click has run before the checks.
        idleFor(0)
        assertTrue(store.shouldScanWithAppInForeground())
        assertTrue(BeaconScannerFacade.aggressiveScannerRunning)
        background.performClick()
        assertTrue(store.shouldAlwaysScanInBackground())
        assertTrue(BeaconScannerFacade.lowPowerScannerRunning)
        // Turning on the background switch also starts BeaconScannerService on the application.
        assertEquals(BeaconScannerService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        // Clicking each switch a second time turns it off, and both the stored flags and the
        // scanners follow.
        foreground.performClick()
        background.performClick()
        assertFalse(store.shouldScanWithAppInForeground() || store.shouldAlwaysScanInBackground())
        assertFalse(BeaconScannerFacade.aggressiveScannerRunning || BeaconScannerFacade.lowPowerScannerRunning)
        // The stored choice is what the screen shows next time.
        assertTrue(Robolectric.buildActivity(ParkingAssistantSettingsActivity::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.parkingAssistantBackgroundSwitch).isChecked.not())
    }

    @Test
    fun switchOnWithoutBluetoothPermissionsAsksForThemAndStartsTheScannerOnceGranted() {
        standIn.logIn()
        val settings = openSettings()
        // Without the Bluetooth permissions, this click leaves the low-power scanner stopped and
        // starts BeaconPermissionActivity instead.
        settings.findViewById<View>(R.id.parkingAssistantBackgroundSwitch).performClick()
        idleFor(0)
        assertFalse(BeaconScannerFacade.lowPowerScannerRunning)
        val ask = shadowOf(settings).nextStartedActivity
        assertEquals(BeaconPermissionActivity::class.java.name, ask.component?.className)

        val permissions = Robolectric.buildActivity(BeaconPermissionActivity::class.java, ask).setup().get()
        val request = shadowOf(permissions).lastRequestedPermission
        // Both permissions are asked for in one request, scan first and connect second.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), request.requestedPermissions.toList())
        grantBluetooth(standIn)
        // Robolectric does not answer the request itself, so the test grants the permissions on
        // the shadow first and then hands the grant results to the activity with the request's own
        // code.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val enable = shadowOf(permissions).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.action)
        // Answering the request to turn on Bluetooth with RESULT_OK is what lets the permission
        // screen finish.
        shadowOf(permissions).receiveResult(enable.intent, Activity.RESULT_OK, null)
        assertTrue(permissions.isFinishing)

        // Back on the settings screen, the background scanner runs with its notification.
        assertTrue(BeaconScannerFacade.lowPowerScannerRunning)
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(BeaconScannerService::class.java.name, serviceIntent.component?.className)
        // Creating the service and sending it a start command with flags 0 and start id 1 runs
        // onStartCommand, which gives the foreground notification read below.
        val service = Robolectric.buildService(BeaconScannerService::class.java, serviceIntent).create().startCommand(0, 1).get()
        assertEquals("Looking for parking beacons", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
    }
}

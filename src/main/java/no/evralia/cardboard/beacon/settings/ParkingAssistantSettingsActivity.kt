/*
 * Builds its layout in code rather than from XML: a description above two switches, each bound to
 * one stored choice. A change first saves the choice, then either asks for access and starts the
 * matching scanner through BeaconPayManager, or stops it. The background switch drives the
 * low-power scanner and the foreground switch drives the aggressive one.
 */
package no.evralia.cardboard.beacon.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import no.evralia.cardboard.beacon.BeaconPayManager
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.parko.lund.R

/**
 * Parking assistant settings: whether the app looks for parking beacons in the background and
 * while it is open. Turning a choice on asks for the Bluetooth permissions when needed and starts
 * the matching scanner; turning it off stops it.
 */
class ParkingAssistantSettingsActivity : AppCompatActivity() {

    /**
     * Lazy, because the activity has no usable context while its fields are being initialised.
     */
    private val store by lazy { ParkingAssistantSettingsStore(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.parking_assistant_settings_title)
        // 16 dp converted to pixels for the current screen density, then used as padding on all
        // four sides.
        val padding = convertDpToPixel(16, this)
        val description = TextView(this).apply { setText(R.string.parking_assistant_settings_description) }
        val backgroundSwitch = SwitchCompat(this).apply {
            id = R.id.parkingAssistantBackgroundSwitch
            setText(R.string.parking_assistant_scan_in_background)
            // The checked state is set before the listener is attached, so showing the stored
            // value does not save it again or start a scanner.
            isChecked = store.shouldAlwaysScanInBackground()
            setOnCheckedChangeListener { _, checked -> onBackgroundScanningChanged(checked) }
        }
        val foregroundSwitch = SwitchCompat(this).apply {
            id = R.id.parkingAssistantForegroundSwitch
            setText(R.string.parking_assistant_scan_in_foreground)
            isChecked = store.shouldScanWithAppInForeground()
            setOnCheckedChangeListener { _, checked -> onForegroundScanningChanged(checked) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(description, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(backgroundSwitch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(foregroundSwitch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    /**
     * The choice is stored before any scanner call, so scanner starts that read the stored
     * switches already see the new value.
     */
    private fun onBackgroundScanningChanged(enabled: Boolean) {
        store.setAlwaysScanInBackground(enabled)
        if (enabled) {
            // The scanner start below runs straight away without waiting for the permission
            // screen, which starts the scanners again when it closes.
            BeaconPayManager.showPermissionAndBluetoothDialogIfRequired(this)
            BeaconPayManager.enableBeaconPay(applicationContext)
            BeaconPayManager.startLowPowerBeaconScanner(applicationContext)
        } else {
            // Stops only the low-power scanner; the aggressive one keeps following the other
            // switch.
            BeaconPayManager.stopLowPowerBeaconScannerInForegroundService()
        }
    }

    private fun onForegroundScanningChanged(enabled: Boolean) {
        store.setScanWithAppInForeground(enabled)
        if (enabled) {
            BeaconPayManager.showPermissionAndBluetoothDialogIfRequired(this)
            BeaconPayManager.enableBeaconPay(applicationContext)
            BeaconPayManager.startAggressiveBeaconScanner(applicationContext)
        } else {
            // Stops only the aggressive scanner; background scanning stays as its own switch sets
            // it.
            BeaconPayManager.stopAggressiveBeaconScanner()
        }
    }

    companion object {
        @JvmStatic
        fun createLaunchIntent(context: Context): Intent = Intent(context, ParkingAssistantSettingsActivity::class.java)
    }
}

/*
 * Runs a short chain of system dialogs: missing runtime permissions first, then the Bluetooth
 * enable request. Every branch ends in finish. Both result launchers are registered as fields, so
 * they exist before the activity starts, as the Activity Result API requires. Because finish is
 * overridden, every exit, refusal included, passes through the scanner starts.
 */
package no.evralia.cardboard.beacon.permissions

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import no.evralia.cardboard.beacon.BeaconPayManager

/**
 * Screen without content that asks for what beacon scanning needs: the Bluetooth scan/connect
 * permissions (Android 12+) or the location permission (older), then for Bluetooth to be
 * switched on. It closes when done.
 */
class BeaconPermissionActivity : AppCompatActivity() {

    /**
     * Whatever the user chooses in the Bluetooth dialog, the screen closes.
     */
    private val enableBluetooth = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { finish() }

    /**
     * Any denied permission ends the flow; Bluetooth is asked for only when every requested
     * permission was granted.
     */
    private val requestPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) askToEnableBluetooth() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the registered launchers deliver any pending result, so starting the
        // requests again would stack a second dialog.
        if (savedInstanceState != null) return
        val missing = requiredPermissions().filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        // Asks only for permissions not yet held; with none missing it goes straight to the
        // Bluetooth step.
        if (missing.isEmpty()) askToEnableBluetooth() else requestPermissions.launch(missing.toTypedArray())
    }

    // On closing, the scanners that the stored switches ask for start; without access they start nothing.
    override fun finish() {
        BeaconPayManager.startLowPowerBeaconScanner(applicationContext)
        BeaconPayManager.startAggressiveBeaconScanner(applicationContext)
        super.finish()
    }

    private fun requiredPermissions(): List<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else listOf(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun askToEnableBluetooth() {
        val adapter = ContextCompat.getSystemService(this, BluetoothManager::class.java)?.adapter
        // A device without a Bluetooth adapter, or with Bluetooth already on, has nothing left to
        // ask, so the screen closes.
        if (adapter == null || adapter.isEnabled) {
            finish()
        } else {
            // Launching the enable request can throw SecurityException when the connect permission
            // is not held; the screen then just closes.
            try {
                enableBluetooth.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } catch (e: SecurityException) {
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun launchPermissionActivity(activity: Activity) {
            activity.startActivity(Intent(activity, BeaconPermissionActivity::class.java))
        }
    }
}

// Stand-in for the tortevio BLE beacon SDK (not served by any registry), written from BeaconPayManager's calls:
// this build has no beacon scanning, so beacons are disabled, Bluetooth never counts as ready, and start/stop
// do nothing.
package com.tortevio.beacon.impl

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.tortevio.beacon.bluetooth.BluetoothAdapterCallback
import com.tortevio.beacon.requirements.BeaconScannerException

object BeaconScannerFacade {

    fun beaconsEnabled(): Boolean = false

    fun bluetoothEnabledAndReady(context: Context): Boolean = false

    fun enable(context: Context, callback: BluetoothAdapterCallback, appId: String?, appToken: String?) {
    }

    fun startLowPowerScannerInForegroundService(
        name: String,
        notification: Notification,
        onBeacon: (String) -> Unit,
        onError: (BeaconScannerException) -> Unit
    ) {
    }

    fun stopLowPowerScannerInForegroundService() {
    }

    fun startAggressiveScanner(
        name: String,
        onBeacon: (String) -> Unit,
        onStarted: () -> Unit,
        onError: (BeaconScannerException) -> Unit
    ) {
    }

    fun stopAggressiveScanner() {
    }

    fun createStopScanningNotificationAction(pendingIntent: PendingIntent): NotificationCompat.Action =
        NotificationCompat.Action(0, "Stop scanning", pendingIntent)
}

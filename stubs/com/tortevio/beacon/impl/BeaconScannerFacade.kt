// Stand-in for the tortevio BLE beacon SDK (not served by any registry), written from BeaconPayManager's calls.
// No Bluetooth, no radio: beacons count as enabled when the app's stored client services configure beacons, and
// Bluetooth counts as ready when the app holds the scan permissions. enable() takes the (Estimote) credentials;
// scanners start only after it. A started scanner "detects" each beacon id named in the system property
// `beacon.detect` (comma-separated) and every id passed to detect(), calling back onBeacon on the main thread as
// the SDK does. As Android allows, at most 5 scans start in 30 s; a further start answers onError with
// ScanningTooFrequentlyException telling when scanning may start again. The low-power scanner runs in
// BeaconScannerService, a foreground service showing the notification it is given. State lives per process
// (a new Application starts afresh).
package com.tortevio.beacon.impl

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.tortevio.beacon.bluetooth.BluetoothAdapterCallback
import com.tortevio.beacon.requirements.BeaconScannerException
import com.tortevio.beacon.requirements.ScanningTooFrequentlyException
import no.evralia.cardboard.ParkoApplication
import no.evralia.cardboard.login.services.client.store.ClientServicesStore

object BeaconScannerFacade {
    private const val MAX_SCAN_STARTS = 5
    private const val SCAN_START_WINDOW_MS = 30_000L

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var process: Context? = null
    private var appId: String? = null
    private var onAggressiveBeacon: ((String) -> Unit)? = null
    private var onLowPowerBeacon: ((String) -> Unit)? = null
    private val scanStarts = ArrayList<Long>()

    /** The notification the running low-power scanner's foreground service shows. */
    internal var foregroundNotification: Notification? = null
        private set

    /** The app id given to enable(); null until then. */
    val enabledAppId: String?
        get() = state().let { appId }

    val aggressiveScannerRunning: Boolean
        get() = state().let { onAggressiveBeacon != null }

    val lowPowerScannerRunning: Boolean
        get() = state().let { onLowPowerBeacon != null }

    fun beaconsEnabled(): Boolean {
        val context = state() ?: return false
        return ClientServicesStore(context).beaconsFeature != null
    }

    fun bluetoothEnabledAndReady(context: Context): Boolean {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        return beaconsEnabled() && permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    @Synchronized
    fun enable(context: Context, callback: BluetoothAdapterCallback, appId: String?, appToken: String?) {
        state()
        this.appId = appId
    }

    fun startLowPowerScannerInForegroundService(
        name: String,
        notification: Notification,
        onBeacon: (String) -> Unit,
        onError: (BeaconScannerException) -> Unit
    ) {
        val context = startScan(onError) ?: return
        onLowPowerBeacon = onBeacon
        foregroundNotification = notification
        ContextCompat.startForegroundService(context, Intent(context, BeaconScannerService::class.java))
        reportNamedBeacons()
    }

    fun stopLowPowerScannerInForegroundService() {
        val context = state() ?: return
        onLowPowerBeacon = null
        foregroundNotification = null
        context.stopService(Intent(context, BeaconScannerService::class.java))
    }

    fun startAggressiveScanner(
        name: String,
        onBeacon: (String) -> Unit,
        onStarted: () -> Unit,
        onError: (BeaconScannerException) -> Unit
    ) {
        startScan(onError) ?: return
        onAggressiveBeacon = onBeacon
        mainHandler.post { onStarted() }
        reportNamedBeacons()
    }

    fun stopAggressiveScanner() {
        state()
        onAggressiveBeacon = null
    }

    /** Reports [beaconId] to the running scanners, as if the radio had heard it. */
    fun detect(beaconId: String) {
        mainHandler.post {
            onAggressiveBeacon?.invoke(beaconId)
            onLowPowerBeacon?.invoke(beaconId)
        }
    }

    fun createStopScanningNotificationAction(pendingIntent: PendingIntent): NotificationCompat.Action =
        NotificationCompat.Action(0, "Stop scanning", pendingIntent)

    /** The process's context when a scan may start now; else null after answering onError. */
    @Synchronized
    private fun startScan(onError: (BeaconScannerException) -> Unit): Context? {
        val context = state()
        if (context == null || appId == null) {
            mainHandler.post { onError(BeaconScannerException("Beacon scanning is not enabled")) }
            return null
        }
        val now = SystemClock.elapsedRealtime()
        scanStarts.removeAll { now - it >= SCAN_START_WINDOW_MS || it > now }
        if (scanStarts.size >= MAX_SCAN_STARTS) {
            val wait = scanStarts.first() + SCAN_START_WINDOW_MS - now
            mainHandler.post { onError(ScanningTooFrequentlyException(wait)) }
            return null
        }
        scanStarts.add(now)
        return context
    }

    private fun reportNamedBeacons() {
        System.getProperty("beacon.detect")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { detect(it) }
    }

    /** The running process's context; the SDK's state is dropped when the process (Application) is new. */
    @Synchronized
    private fun state(): Context? {
        val current = ParkoApplication.getContext()
        if (current !== process) {
            process = current
            appId = null
            onAggressiveBeacon = null
            onLowPowerBeacon = null
            foregroundNotification = null
            scanStarts.clear()
        }
        return current
    }
}

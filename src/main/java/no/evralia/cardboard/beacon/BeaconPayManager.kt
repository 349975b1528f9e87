/*
 * Runs beacon scanning and reacts to detected beacons from one singleton that owns a coroutine job
 * and two main-looper handlers. Enabling reads the client's beacon feature and, for the Estimote
 * protocol with a configuration, registers this object as the scanner's Bluetooth callback. Each
 * start method first checks Bluetooth readiness and a stored user setting, then starts either a
 * low-power foreground-service scan or an aggressive scan. A too-frequent-scan error reposts the
 * same start on that scanner's own handler after the delay it reports. Each detected beacon
 * launches a coroutine that fetches the beacon's events on the IO dispatcher only when the cache
 * reports the beacon as new, then runs them on the main thread.
 */
package no.evralia.cardboard.beacon

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.tortevio.beacon.bluetooth.BluetoothAdapterCallback
import com.tortevio.beacon.impl.BeaconLogger
import com.tortevio.beacon.impl.BeaconScannerFacade
import com.tortevio.beacon.requirements.BeaconScannerException
import com.tortevio.beacon.requirements.ScanningTooFrequentlyException
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import no.evralia.cardboard.beacon.comm.BeaconEventFacade
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.beacon.domain.BeaconEventType
import no.evralia.cardboard.beacon.domain.BeaconProtocolType
import no.evralia.cardboard.beacon.domain.EstimoteConfiguration
import no.evralia.cardboard.beacon.permissions.BeaconPermissionActivity
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsStore
import no.evralia.cardboard.login.services.client.store.ClientServicesStore

object BeaconPayManager : BluetoothAdapterCallback, CoroutineScope {

    /**
     * Parent job and the whole coroutine context; with no dispatcher in it, launch starts
     * coroutines on Dispatchers.Default, and cancelling it would cancel every pending beacon
     * request.
     */
    private val job: CompletableJob = Job()
    /**
     * Separate handlers matter because removePreviousCallbacksAndPostDelayed clears everything
     * queued on a handler, so clearing one scanner's retry leaves the other scanner's untouched.
     */
    private val lowPowerScannerScheduler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Holds both the aggressive retry and the delayed stop, so posting either one cancels
     * whichever of them was still pending.
     */
    private val aggressiveScannerScheduler by lazy { Handler(Looper.getMainLooper()) }

    override val coroutineContext: CoroutineContext
        get() = job

    /**
     * Each beacon event overwrites this with the newest fetch job.
     */
    private var getBeaconEventsRequestJob: Job? = null

    val beaconsEnabled: Boolean
        get() {
            return BeaconScannerFacade.beaconsEnabled()
        }

    @JvmStatic
    fun enableBeaconPay(appContext: Context) {
        // When beacons are disabled, nothing is enabled and logging stays as it was.
        if (beaconsEnabled) {
            BeaconLogger.enableLogging()
            val beaconsService = ClientServicesStore(appContext).beaconsFeature

            // A missing feature yields null, which falls into the empty else branch just like any
            // other protocol type.
            when (beaconsService?.beaconProtocolType) {
                BeaconProtocolType.ESTIMOTE ->
                    enableEstimoteBeaconPay(appContext, beaconsService?.estimoteConfiguration)
                else -> {
                }
            }
        }
    }

    private fun enableEstimoteBeaconPay(context: Context, configuration: EstimoteConfiguration?) {
        // Without a configuration, the scanner is not enabled and no error is raised.
        if (null != configuration) {
            BeaconScannerFacade.enable(
                context,
                BeaconPayManager,
                configuration.appId,
                configuration.appToken
            )
        }
    }

    @JvmStatic
    fun stopLowPowerBeaconScannerInForegroundService() {
        BeaconScannerFacade.stopLowPowerScannerInForegroundService()
    }

    @JvmStatic
    fun stopAggressiveBeaconScanner() {
        BeaconScannerFacade.stopAggressiveScanner()
    }

    @JvmStatic
    fun startLowPowerBeaconScanner(context: Context) {
        // If Bluetooth is not ready or the setting is off, no scan starts and no retry is
        // scheduled.
        if (shouldStartLowPowerScanner(context)) {
            BeaconScannerFacade.startLowPowerScannerInForegroundService(
                "ParkoParking",
                BeaconNotificationManager.createScanningNotification(context),
                { onBeaconEvent(context, it) },
                {
                    handleBeaconScannerExceptions(context, it)
                    if (it is ScanningTooFrequentlyException) {
                        // The retry calls this same method again, so the Bluetooth and setting
                        // checks run anew when the delay ends.
                        removePreviousCallbacksAndPostDelayed(
                            lowPowerScannerScheduler,
                            { startLowPowerBeaconScanner(context) },
                            it.earliestScanStartFromNow
                        )
                    }
                })
        }
    }

    @JvmStatic
    fun startAggressiveBeaconScanner(context: Context) {
        if (shouldStartAggressiveScanner(context)) {
            // The second lambda arms a 31 s stop through scheduleAggressiveScannerStop.
            BeaconScannerFacade.startAggressiveScanner(
                "ParkoParking",
                { onBeaconEvent(context, it) },
                { scheduleAggressiveScannerStop() },
                {
                    handleBeaconScannerExceptions(context, it)
                    if (it is ScanningTooFrequentlyException) {
                        removePreviousCallbacksAndPostDelayed(
                            aggressiveScannerScheduler,
                            { startAggressiveBeaconScanner(context) },
                            it.earliestScanStartFromNow
                        )
                    }
                })
        }
    }

    private fun handleBeaconScannerExceptions(
        context: Context,
        e: BeaconScannerException
    ) {
        if (e is ScanningTooFrequentlyException) {
            // Example: if the earliest start is 45,500 ms after now, integer division gives 45
            // seconds; a start time already in the past gives a negative number.
            val secondsToRetry = Date(e.earliestScanStart.time - Date().time).time / 1000
            showToastOnMainThread(context, "${e.message}. Restarting in $secondsToRetry seconds.")
        } else {
            showToastOnMainThread(context, e.message)
        }
        // Every scanner exception is recorded, including the too-frequent ones that get retried.
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    @Suppress("MagicNumber")
    @JvmStatic
    fun scheduleAggressiveScannerStop() {
        // This replaces any pending retry or earlier stop on the aggressive handler, so each call
        // pushes the stop a fresh 31,000 ms (31 s) into the future.
        removePreviousCallbacksAndPostDelayed(
            aggressiveScannerScheduler,
            { stopAggressiveBeaconScanner() },
            31000L
        )
    }

    /**
     * This function is called when a beacon is detected nearby while scanning.
     * The beacon events are only fetched when the beacon is new to the BeaconEventCache,
     * and are then executed on the main thread unless fetching them failed.
     */
    private fun onBeaconEvent(context: Context, beaconId: String) {
        getBeaconEventsRequestJob = launch {
            var beaconEvents = mutableListOf<BeaconEvent>()
            var ex: Exception? = null
            // For a beacon the cache already knows, the list stays empty and the main-thread step
            // executes nothing.
            val isNewBeacon = BeaconEventCache.registerBeaconEventAndCheckIfNew(beaconId)

            if (isNewBeacon) {
                withContext(Dispatchers.IO) {
                    try {
                        beaconEvents.addAll(BeaconEventFacade.getBeaconEvents(context, beaconId))
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        // The failure is kept so the main-thread step can skip execution instead
                        // of running an empty or partial list.
                        ex = e
                    }
                }
            }

            withContext(Dispatchers.Main) {
                if (ex == null) {
                    executeBeaconEventFunctions(context, beaconEvents)
                }
            }
        }
    }

    /**
     * Executes the function belonging to the BeaconEventType of each beacon event.
     */
    fun executeBeaconEventFunctions(context: Context, beaconEvents: List<BeaconEvent>) {
        for (beaconEvent in beaconEvents) {
            // Only PRODUCT_OFFER events act; every other type is ignored.
            when (beaconEvent.type) {
                BeaconEventType.PRODUCT_OFFER -> beaconEventProductOfferFunction(context, beaconEvent)
                else -> {
                }
            }
        }
    }

    /**
     * Shows a notification for the received BeaconEvent.
     */
    private fun beaconEventProductOfferFunction(
        context: Context,
        beaconEvent: BeaconEvent
    ) {
        BeaconNotificationManager.showNotification(context, beaconEvent)
    }

    /**
     * Both conditions must hold; the setting is read fresh from the store on each call.
     */
    private fun shouldStartLowPowerScanner(context: Context): Boolean {
        return (BeaconScannerFacade.bluetoothEnabledAndReady(context.applicationContext) &&
                ParkingAssistantSettingsStore(context).shouldAlwaysScanInBackground())
    }

    private fun shouldStartAggressiveScanner(context: Context): Boolean {
        return (BeaconScannerFacade.bluetoothEnabledAndReady(context.applicationContext) &&
                ParkingAssistantSettingsStore(context).shouldScanWithAppInForeground())
    }

    private fun removePreviousCallbacksAndPostDelayed(
        handler: Handler,
        function: () -> Unit,
        delayedTime: Long
    ): Boolean {
        // A null token removes all callbacks and messages queued on this handler, not just the
        // ones this method posted.
        handler.removeCallbacksAndMessages(null)
        // Returns false if the looper is exiting; the callers ignore the result.
        return handler.postDelayed({ function() }, (delayedTime))
    }

    fun createStopScanningNotificationAction(buttonIntent: PendingIntent): NotificationCompat.Action {
        return BeaconScannerFacade.createStopScanningNotificationAction(buttonIntent)
    }

    fun showPermissionAndBluetoothDialogIfRequired(activity: Activity) {
        // The permission flow launches only when beacons are enabled.
        if (BeaconScannerFacade.beaconsEnabled()) {
            BeaconPermissionActivity.launchPermissionActivity(activity)
        }
    }

    private fun showToastOnMainThread(context: Context, message: String?) {
        // Toasts are disabled.
    }
}

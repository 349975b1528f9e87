/*
 * Handles device boot broadcasts and, only for a logged-in account, restores background work. It
 * refreshes notifications for active parkings, then schedules card reminder notifications for each
 * payment option. Both refreshes run one after the other in a single coroutine on the IO
 * dispatcher, and each is wrapped so that its exceptions are reported but not rethrown. The beacon
 * scanner is started on the calling thread without waiting for that coroutine. The notification
 * facade field is assigned at the start of every receive, before the coroutine that reads it is
 * launched.
 */
package no.evralia.cardboard.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import no.evralia.cardboard.beacon.BeaconPayManager
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.main.payment.store.PaymentOptionStore
import no.evralia.cardboard.notify.NotificationFacade

class BootReceiver : BroadcastReceiver() {
    /**
     * Reassigned on each onReceive call, and read later from the launched coroutine by the
     * payment-option step.
     */
    private lateinit var notificationFacade: NotificationFacade

    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        notificationFacade = NotificationFacade(context)
        if (isBootOrReboot(intent.action)) {
            if (AccountPersistor(context).isLoggedIn()) {
                // The coroutine is not awaited, so onReceive returns and the beacon scanner starts
                // while both updates may still be running.
                GlobalScope.launch {
                    updateNotificationsForActiveParkings(context)
                    updateNotificationsForPaymentOptions()
                }
                startBeaconScanner(context)
            } else {
                // A boot while logged out is only recorded as a Crashlytics log line, not as a
                // recorded exception.
                val errorMessage = "BootReceiver.onReceive() called when not logged in."
                FirebaseCrashlytics.getInstance().log(errorMessage)
            }
        }
    }

    private suspend fun updateNotificationsForActiveParkings(context: Context) {
        tryWithIoContext { ParkingFacade(context).updateNotificationsForActiveParkings() }
    }

    private suspend fun updateNotificationsForPaymentOptions() {
        tryWithIoContext { PaymentOptionStore().getPaymentOptions().forEach { notificationFacade.scheduleCreditCardReminderNotifications(it) } }
    }

    /**
     * Because failures are swallowed here, an exception in the parking update still lets the
     * payment-option update run afterwards.
     */
    private suspend fun tryWithIoContext(run: () -> Unit) {
        withContext (Dispatchers.IO) {
            try {
                run()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    private fun startBeaconScanner(context: Context) {
        BeaconPayManager.startLowPowerBeaconScanner(context)
    }

    /**
     * A null action yields false, and only these two action strings count as a boot.
     */
    private fun isBootOrReboot(intentAction: String?): Boolean {
        return if (intentAction == null)
            false
        else intentAction == "android.intent.action.BOOT_COMPLETED" || intentAction == "android.intent.action.QUICKBOOT_POWERON"
    }
}

package no.evralia.cardboard.beacon

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.notify.NotificationFactory
import no.evralia.cardboard.notify.NotificationIdGenerator
import no.evralia.cardboard.notify.NotificationType
import no.evralia.parko.lund.R

/**
 * Notifications of beacon pay: the offer shown when the user enters a beacon zone (also sent to
 * the home screen as a broadcast, which shows it as a card) and the foreground-scanning notice.
 */
object BeaconNotificationManager {
    const val ACTION_ENTERED_BEACON_ZONE = "no.evralia.parko.lund.ACTION_ENTERED_BEACON_ZONE"
    const val ACTION_REMOVE_BEACON_CARD = "no.evralia.parko.lund.ACTION_REMOVE_BEACON_CARD"
    const val EXTRA_ENTERED_BEACON_ZONE = "EXTRA_ENTERED_BEACON_ZONE"
    const val EXTRA_REMOVE_BEACON_EVENT_CARD = "EXTRA_REMOVE_BEACON_EVENT_CARD"

    private const val ENTERED_PARKING_ZONE_CHANNEL_ID = "no.evralia.parko.lundNotificationChannelCreator.ENTERED_PARKING_ZONE_CHANNEL_ID_v2"
    private const val BACKGROUND_SCANNING_CHANNEL_ID = "no.evralia.parko.lundNotificationChannelCreator.BACKGROUND_SCANNING_CHANNEL_ID_v2"
    private const val TRIGGER_EVENT_NOTIFICATION = "TRIGGER_EVENT_NOTIFICATION"

    fun createNotificationChannels(context: Context, notificationManager: NotificationManagerCompat) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        notificationManager.createNotificationChannel(NotificationChannel(ENTERED_PARKING_ZONE_CHANNEL_ID,
            context.getString(R.string.notification_channel_entered_parking_zone), NotificationManager.IMPORTANCE_HIGH))
        notificationManager.createNotificationChannel(NotificationChannel(BACKGROUND_SCANNING_CHANNEL_ID,
            context.getString(R.string.notification_channel_scanning_for_beacons), NotificationManager.IMPORTANCE_LOW))
    }

    /** The notification of the foreground scanning service; a tap opens the app. */
    fun createScanningNotification(context: Context): Notification =
        NotificationFactory.buildBeaconScanningInForegroundNotification(context,
            PendingIntent.getActivity(context, 0, StartupActivity.createLaunchIntent(context), pendingIntentFlags()))

    /** Posts the offer notification and asks the home screen to show the offer card. */
    fun showNotification(context: Context, event: BeaconEvent) {
        val notificationType = NotificationType.EnteredBeaconZone(event)
        notify(context, notificationType.getNotificationId(), notificationType.getNotification(context))
        context.sendBroadcast(Intent(ACTION_ENTERED_BEACON_ZONE).setPackage(context.packageName)
            .putExtra(EXTRA_ENTERED_BEACON_ZONE, event))
    }

    /** Removes the offer notification and asks the home screen to remove the offer card. */
    fun cancelNotificationAndBroadcastIntent(context: Context, productVariantId: String?) {
        NotificationManagerCompat.from(context).cancel(NotificationIdGenerator.idForEnteredBeaconZone(productVariantId))
        context.sendBroadcast(Intent(ACTION_REMOVE_BEACON_CARD).setPackage(context.packageName)
            .putExtra(EXTRA_REMOVE_BEACON_EVENT_CARD, productVariantId))
    }

    /** Opens the purchase screen for the offered product. */
    fun createProductPurchaseActivityIntent(context: Context, event: BeaconEvent): PendingIntent =
        PendingIntent.getActivity(context, NotificationIdGenerator.idForEnteredBeaconZone(event.productVariantId),
            ProductPurchaseActivity.createLaunchIntentFromBeaconZone(context, event, TRIGGER_EVENT_NOTIFICATION), pendingIntentFlags())

    private fun notify(context: Context, id: Int, notification: Notification) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
            // Notification permission withdrawn meanwhile; the card on the home screen remains.
        }
    }

    private fun pendingIntentFlags(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT
}

package no.evralia.cardboard.notify

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Shows a scheduled notification when its alarm fires. The type travels as JSON in the intent.
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val type = NotificationType.deserialize(intent.getStringExtra(EXTRA_NOTIFICATION_TYPE)) ?: return
        if (type is NotificationType.Scheduled.ParkingEnded && !type.shouldBeShown(context)) return
        try {
            NotificationManagerCompat.from(context).notify(type.getNotificationId(), type.getNotification(context))
        } catch (e: SecurityException) {
            // Notification permission was not granted.
        }
    }

    companion object {
        private const val ACTION_SHOW_NOTIFICATION = "no.evralia.parko.lund.ACTION_SHOW_NOTIFICATION"
        private const val EXTRA_NOTIFICATION_TYPE = "EXTRA_NOTIFICATION_TYPE"

        /**
         * One PendingIntent per notification id, so the same type always gets (and cancels) the
         * same alarm.
         */
        fun getPendingIntent(context: Context, type: NotificationType.Scheduled): PendingIntent {
            val intent = Intent(context, NotificationReceiver::class.java)
                .setAction(ACTION_SHOW_NOTIFICATION)
                .putExtra(EXTRA_NOTIFICATION_TYPE, type.serialize())
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
            return PendingIntent.getBroadcast(context, type.getNotificationId(), intent, flags)
        }
    }
}

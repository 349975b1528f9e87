/*
 * Registers the app's notification channels and removes channels left under earlier IDs. create
 * builds five channels through createDefaultChannel, which gives each the same importance,
 * brand-colored light and vibration. It then passes the same Context and manager to
 * BeaconNotificationManager. deleteOldNotificationChannels runs separately on the framework
 * NotificationManager and removes seven IDs that lack the _v2 suffix.
 */
package no.evralia.cardboard.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import no.evralia.cardboard.beacon.BeaconNotificationManager
import no.evralia.parko.lund.R

object NotificationChannelCreator {
     /**
      * Each localized string becomes the channel name the user sees, not its description. If an ID
      * is already registered, Android keeps its importance, light and vibration settings and only
      * updates the text. Calling this again therefore just re-applies the names.
      */
     fun create(
        context: Context,
        notificationManager: NotificationManagerCompat
    ) {
        val pushChannelDescription = context.getString(R.string.notification_channel_push)
        notificationManager.createNotificationChannel(
            createDefaultChannel(
                context,
                "no.evralia.parko.lundNotificationChannelCreator.PUSH_CHANNEL_ID_v2",
                pushChannelDescription
            )
        )

        // This channel's ID says PARKING_STATUS, while the old ID deleted below says
        // PARKING_STARTED.
        val startedParkingChannelDescription =
            context.getString(R.string.notification_channel_parking_started)
        notificationManager.createNotificationChannel(
            createDefaultChannel(
                context,
                "no.evralia.parko.lundNotificationChannelCreator.PARKING_STATUS_CHANNEL_ID_v2",
                startedParkingChannelDescription
            )
        )

        val reminderParkingChannelDescription =
            context.getString(R.string.notification_channel_parking_reminder)
        notificationManager.createNotificationChannel(
            createDefaultChannel(
                context,
                "no.evralia.parko.lundNotificationChannelCreator.PARKING_REMINDER_CHANNEL_ID_v2",
                reminderParkingChannelDescription
            )
        )

        val endedParkingChannelDescription =
            context.getString(R.string.notification_channel_parking_ended)
        notificationManager.createNotificationChannel(
            createDefaultChannel(
                context,
                "no.evralia.parko.lundNotificationChannelCreator.PARKING_ENDED_CHANNEL_ID_v2",
                endedParkingChannelDescription
            )
        )

        val creditCardExpiryChannelDescription =
            context.getString(R.string.notification_channel_credit_card_expires)
        notificationManager.createNotificationChannel(
            createDefaultChannel(
                context,
                "no.evralia.parko.lundNotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID_v2",
                creditCardExpiryChannelDescription
            )
        )

        BeaconNotificationManager.createNotificationChannels(context, notificationManager)
    }

    /**
     * Returns a new channel that is not yet registered. It takes effect only after the caller
     * passes it to createNotificationChannel. channelDescription goes into the name slot of the
     * constructor.
     */
    fun createDefaultChannel(context: Context, channelId: String, channelDescription: String): NotificationChannel {
        val channel = NotificationChannel(
            channelId,
            channelDescription,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.enableLights(true)
        channel.lightColor = context.getColor(R.color.brandColor)
        channel.enableVibration(true)
        return channel
    }

    /**
     * Removes notification channels registered under their old IDs.
     */
    fun deleteOldNotificationChannels(context: Context) {
        // Uses the framework service rather than the compat wrapper that create receives, so it
        // needs only a Context.
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.PUSH_CHANNEL_ID")
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.PARKING_STARTED_CHANNEL_ID")
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.PARKING_REMINDER_CHANNEL_ID")
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.PARKING_ENDED_CHANNEL_ID")
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID")
        // These last two IDs have no _v2 replacement among the channels create registers.
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.ENTERED_PARKING_ZONE_CHANNEL_ID")
        notificationManager.deleteNotificationChannel("no.evralia.parko.lundNotificationChannelCreator.BACKGROUND_SCANNING_CHANNEL_ID")
    }
}

/*
 * Builds the app's Android notifications for pushes, parking status, reminders and endings,
 * payment card expiry, beacon zone entry and beacon scanning. Every public builder starts from
 * getDefaultNotification, which sets the channel, colour, icons and default alerts, and then adds
 * its own texts, cancel behaviour, style and tap target before building. Tap targets come from
 * createPendingIntent, which wraps a StartupActivity launch intent as an activity PendingIntent;
 * the beacon builders instead take an intent from the caller or from the beacon managers. Nothing
 * is posted here: callers receive the Notification and post it themselves.
 */
package no.evralia.cardboard.notify

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.beacon.BeaconNotificationManager
import no.evralia.cardboard.beacon.BeaconPayManager
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.push.message.PushMessage
import no.evralia.cardboard.push.message.PushMessageType
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.parko.lund.R
import java.util.Date

object NotificationFactory {

    /**
     * A null or empty subject falls back to the app name, so the title is never blank. The push
     * type decides where a tap leads, and BigTextStyle lets a long body expand.
     */
    internal fun buildPushNotification(context: Context, pushMessage: PushMessage): Notification {
        val subject = if (pushMessage.subject.isNullOrEmpty()) {
            context.getString(R.string.app_name)
        } else {
            pushMessage.subject
        }
        val body = pushMessage.body

        val builder = getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.PUSH_CHANNEL_ID_v2")
        builder
            .setAutoCancel(true)
            .setTicker(subject)
            .setContentTitle(subject)
            .setContentText(body)
            .setContentIntent(createStartupFromPushIntent(context, pushMessage.pushEvent.type))
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
        return builder.build()
    }

    @JvmStatic
    fun buildParkingStatusNotification(context: Context, parking: Parking): Notification {
        val title = context.getString(R.string.app_name)
        val text = context.getString(R.string.notification_parking_vehicle_label, parking.regNumber, parking.displayZoneId)
        val subText = context.getString(R.string.active_parking_endtime_label_expires, DateFormatter.getFormattedDateTime(parking.endDate.time, true))

        return getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.PARKING_STATUS_CHANNEL_ID_v2")
            .setContentTitle(title)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSilent(true)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentText(subText)
            .setContentIntent(createStartupIntent(context))
            .setStyle(createRichNotificationStyleForParking(title = title, text = subText, summary = text))
            .build()
    }

    @JvmStatic
    fun buildParkingReminderNotification(context: Context, parking: Parking, showExpiresInNotification: Boolean): Notification {
        val subject = context.getString(R.string.app_name)

        val text = if (showExpiresInNotification) {
            val minutesLeftInParkingString = "10"
            // The placeholders are filled by String.format on the resource text, in the order
            // registration number, then minutes (or time in the other branch).
            context.getString(R.string.notification_parking_expires_in).format(parking.regNumber, minutesLeftInParkingString)
        } else {
            val timeString = DateFormatter.getFormattedDateTime(parking.endDate.time, true)
            context.getString(R.string.notification_parking_expires_at).format(parking.regNumber, timeString)
        }

        return getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.PARKING_REMINDER_CHANNEL_ID_v2")
            .setAutoCancel(false)
            .setContentTitle(subject)
            .setContentText(text)
            .addAction(0, context.getString(R.string.card_extend_cap), createStartupIntent(context))
            .build()
    }

    @JvmStatic
    fun buildParkingEndedNotification(context: Context, parking: Parking): Notification {
        val subject = context.getString(R.string.app_name)
        val text = context.getString(R.string.notification_parking_vehicle_label, parking.regNumber, parking.displayZoneId)
        val subText = context.getString(R.string.notification_parking_expired, DateFormatter.getFormattedDateTime(parking.endDate.time, true))

        return getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.PARKING_ENDED_CHANNEL_ID_v2")
            .setAutoCancel(false)
            .setContentTitle(subject)
            .setContentText(subText)
            .setContentIntent(createStartupIntent(context))
            .setStyle(createRichNotificationStyleForParking(title = subject, text = subText, summary = text))
            .build()
    }

    @JvmStatic
    fun buildCreditCardReminderNotification(context: Context, sourceName: String, expiryDate: Date): Notification {
        val notifyText = createNotifyTextForCreditCardReminder(context, sourceName, expiryDate)

        return getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID_v2")
            .setAutoCancel(false)
            .setContentTitle(sourceName)
            .setContentText(notifyText)
            .setContentIntent(createPaymentIntent(context))
            .setStyle(createRichNotificationStyleForCreditCard(sourceName, notifyText))
            .build()
    }

    @JvmStatic
    fun buildCreditCardExpiredNotification(context: Context, sourceName: String): Notification {
        val notifyText = context.getString(R.string.payment_card_expired).format(sourceName)

        return getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID_v2")
            .setAutoCancel(false)
            .setContentTitle(sourceName)
            .setContentText(notifyText)
            .setContentIntent(createPaymentIntent(context))
            .setStyle(createRichNotificationStyleForCreditCard(sourceName, notifyText))
            .build()
    }

    @JvmStatic
    fun buildEnteredParkingZoneNotification(context: Context, beaconEvent: BeaconEvent): Notification {
        val subject = beaconEvent.subject
        val text = beaconEvent.text
        val pendingIntent = BeaconNotificationManager.createProductPurchaseActivityIntent(context, beaconEvent)

        return getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.ENTERED_PARKING_ZONE_CHANNEL_ID_v2")
            .setAutoCancel(true)
            .setContentTitle(subject)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .build()
    }

    @JvmStatic
    fun buildBeaconScanningInForegroundNotification(context: Context, pendingIntent: PendingIntent): Notification {
        val builder = getDefaultNotification(context, "no.evralia.parko.lundNotificationChannelCreator.BACKGROUND_SCANNING_CHANNEL_ID_v2")
        builder
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setContentTitle(context.getString(R.string.notification_channel_scanning_for_beacons))
            .setContentIntent(pendingIntent)
            .addAction(createOpenParkingAssistantSettingsAction(context))
        return builder.build()
    }

    /**
     * This builder is the shared base for every builder above. Callers may override its defaults.
     * The launcher bitmap is decoded again on each call.
     */
    private fun getDefaultNotification(context: Context, channel: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, channel)
            .setDefaults(Notification.DEFAULT_ALL)
            .setColor(ContextCompat.getColor(context, R.color.brandColor))
            .setSmallIcon(R.drawable.ic_notify_parking)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))

    private fun createNotifyTextForCreditCardReminder(context: Context, sourceName: String, expiryDate: Date): String {
        val dateString = DateFormatter.getFormattedDate(expiryDate.time)
        return context.getString(R.string.payment_card_expiration).format(sourceName, dateString)
    }

    private fun createPaymentIntent(context: Context): PendingIntent {
        return createPendingIntent(context, StartupActivity.createLaunchIntent(context, "PaymentListActivity"))
    }

    private fun createStartupFromPushIntent(context: Context, pushMessageType: PushMessageType?): PendingIntent {
        return createPendingIntent(context, getIntendedDestinationForPushType(context, pushMessageType))
    }

    private fun createStartupIntent(context: Context): PendingIntent {
        return createPendingIntent(context, StartupActivity.createLaunchIntent(context))
    }

    private fun createOpenParkingAssistantSettingsAction(context: Context): NotificationCompat.Action {
        val pendingIntent = createPendingIntent(context, StartupActivity.createLaunchIntent(context, "ParkingAssistantSettingsActivity"))
        return BeaconPayManager.createStopScanningNotificationAction(pendingIntent)
    }

    /**
     * On S and newer, a PendingIntent must declare its mutability, and immutable is chosen here.
     * Every call uses request code 0. Intents that compare equal under Intent.filterEquals
     * therefore share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the
     * newest ones.
     */
    private fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(context, 0, intent, flags)
    }

    /**
     * Only the two payment failure types open the payment list. Any other type, including null,
     * opens the plain startup launch.
     */
    private fun getIntendedDestinationForPushType(context: Context, pushMessageType: PushMessageType?): Intent {
        return when (pushMessageType) {
            PushMessageType.PAYMENT_FAILING, PushMessageType.PAYMENT_FAILED -> StartupActivity.createLaunchIntent(
                context,
                "PaymentListActivity"
            )

            else -> StartupActivity.createLaunchIntent(context)
        }
    }

    private fun createRichNotificationStyleForCreditCard(title: String, text: String): NotificationCompat.BigTextStyle {
        return createRichNotificationStyle(title, text)
    }

    private fun createRichNotificationStyleForParking(title: String, text: String, summary: String): NotificationCompat.BigTextStyle {
        // All three parts are always set, so the expanded view shows a summary line.
        return NotificationCompat.BigTextStyle().apply<NotificationCompat.BigTextStyle> {
            setBigContentTitle(title)
            bigText(text)
            setSummaryText(summary)
        }
    }

    /**
     * The summary line is set only when a summary is passed; the credit card builders pass none.
     */
    private fun createRichNotificationStyle(title: String, text: String, summary: String? = null): NotificationCompat.BigTextStyle {
        return NotificationCompat.BigTextStyle().apply<NotificationCompat.BigTextStyle> {
            setBigContentTitle(title)
            bigText(text)
            if (summary != null) {
                setSummaryText(summary)
            }
        }
    }
}

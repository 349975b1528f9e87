/*
 * Turns parkings and payment cards into NotificationType values. Each value is either shown at
 * once through NotificationManagerCompat or handed to NotificationScheduler as an alarm.
 * Cancelling rebuilds the same type from the parking or card, because the notification id and the
 * alarm are reached through the type rather than stored here. Scheduled types are cancelled both
 * as alarms and as notifications already shown. The status notification is only ever shown or
 * cancelled directly.
 */
package no.evralia.cardboard.notify

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.payment.PaymentOption
import java.util.Date

/**
 * Shows, schedules and cancels the parking and payment card notifications.
 */
class NotificationFacade(context: Context) {
    /**
     * The application context is kept, so the facade does not hold on to an activity passed in.
     */
    private val context: Context = context.applicationContext
    private val scheduler = NotificationScheduler(this.context)
    private val notificationManager = NotificationManagerCompat.from(this.context)

    fun showParkingStatusNotification(parking: Parking) {
        notify(NotificationType.ParkingStatus(parking))
    }

    /**
     * Exact alarms show "expires in", inexact ones the end time, because they may fire late.
     */
    fun scheduleParkingReminderNotification(parking: Parking) {
        // A parking with no end date gets no reminder.
        val endDate = parking.endDate ?: return
        scheduler.scheduleNotification(
            NotificationType.Scheduled.ParkingReminder(endDate, parking, scheduler.canScheduleExactAlarms())
        )
    }

    fun scheduleParkingEndedNotification(parking: Parking) {
        val endDate = parking.endDate ?: return
        scheduler.scheduleNotification(NotificationType.Scheduled.ParkingEnded(endDate, parking))
    }

    fun cancelParkingStatusNotification(parking: Parking) {
        notificationManager.cancel(NotificationType.ParkingStatus(parking).getNotificationId())
    }

    fun cancelParkingReminderNotification(parking: Parking) {
        // Cancelling goes ahead even when the parking has no end date, whereas scheduling returns
        // early in that case.
        cancel(NotificationType.Scheduled.ParkingReminder(parking.endDate ?: Date(0), parking, false))
    }

    fun cancelParkingEndedNotification(parking: Parking) {
        cancel(NotificationType.Scheduled.ParkingEnded(parking.endDate ?: Date(0), parking))
    }

    fun cancelAllNotificationsForParking(parking: Parking) {
        // Clears all three parking kinds this facade creates: the shown status notification and
        // both scheduled ones.
        cancelParkingStatusNotification(parking)
        cancelParkingReminderNotification(parking)
        cancelParkingEndedNotification(parking)
    }

    fun scheduleCreditCardReminderNotifications(paymentOption: PaymentOption) {
        val expiryDate = paymentOption.expiryDate ?: return
        // One expiry date schedules two alarms, a reminder and an expired notice. A card with no
        // expiry date gets neither.
        scheduler.scheduleNotification(NotificationType.Scheduled.CreditCardReminder(expiryDate, paymentOption))
        scheduler.scheduleNotification(NotificationType.Scheduled.CreditCardExpired(expiryDate, paymentOption))
    }

    fun cancelCreditCardReminderNotifications(paymentOption: PaymentOption) {
        val expiryDate = paymentOption.expiryDate ?: Date(0)
        cancel(NotificationType.Scheduled.CreditCardReminder(expiryDate, paymentOption))
        cancel(NotificationType.Scheduled.CreditCardExpired(expiryDate, paymentOption))
    }

    /**
     * Removes the alarm and a notification already shown for it.
     */
    private fun cancel(type: NotificationType.Scheduled) {
        scheduler.cancelScheduledNotification(type)
        notificationManager.cancel(type.getNotificationId())
    }

    private fun notify(type: NotificationType) {
        // A SecurityException is recorded in Crashlytics and swallowed, so callers carry on
        // without the notification.
        try {
            notificationManager.notify(type.getNotificationId(), type.getNotification(context))
        } catch (e: SecurityException) {
            // Notification permission was not granted.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}

/*
 * Schedules and cancels alarms that fire notifications later through NotificationReceiver.
 * Scheduling picks the most exact AlarmManager call that the OS version and the exact-alarm
 * permission allow. Cancelling rebuilds the PendingIntent for the same type, so it matches only if
 * NotificationReceiver.getPendingIntent returns an equal intent. If the system has no
 * AlarmManager, scheduling and cancelling the alarm do nothing.
 */
package no.evralia.cardboard.notify

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class NotificationScheduler(
    private val context: Context,
) {
    private val alarmManager: AlarmManager? = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)
    private val versionCodeLimit = Build.VERSION_CODES.S

    /**
     * An alarm is set only when the type agrees to be scheduled; otherwise this logs a warning and
     * returns.
     */
    fun scheduleNotification(notificationType: NotificationType.Scheduled) {
        if (notificationType.shouldBeScheduled()) {
            scheduleExactOrNot(notificationType)
        } else {
            Log.w(javaClass.simpleName, "Notification ${notificationType::class.java.simpleName}.shouldBeScheduled() = false. This notification will not be scheduled!")
        }
    }

    private fun scheduleExactOrNot(notificationType: NotificationType.Scheduled) {
        val triggerTime = notificationType.triggerDate
        val pendingIntent = NotificationReceiver.getPendingIntent(context, notificationType)
        alarmManager?.let {
            // On S and newer without the exact-alarm permission, the alarm falls back to an
            // inexact one that may be delayed. With the permission, setAlarmClock gives an exact
            // wake-up that is also shown to the user as an upcoming alarm.
            if (Build.VERSION.SDK_INT >= versionCodeLimit) {
                if (it.canScheduleExactAlarms()) {
                    it.setAlarmClock(AlarmManager.AlarmClockInfo(triggerTime.time, pendingIntent), pendingIntent)
                } else {
                    it.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime.time, pendingIntent)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime.time, pendingIntent)
            } else {
                it.setExact(AlarmManager.RTC_WAKEUP, triggerTime.time, pendingIntent)
            }
        }
    }

    /**
     * Below S, exact alarms need no permission, so this returns true. On S and newer, a missing
     * AlarmManager counts as no permission.
     */
    fun canScheduleExactAlarms(): Boolean {
        return if (Build.VERSION.SDK_INT >= versionCodeLimit) {
            alarmManager?.canScheduleExactAlarms() ?: false
        } else {
            true
        }
    }

    /**
     * Both the PendingIntent and the matching alarm are cancelled. Any exception is reported to
     * Crashlytics rather than thrown to the caller.
     */
    fun cancelScheduledNotification(notificationType: NotificationType.Scheduled) {
        val pendingIntent = NotificationReceiver.getPendingIntent(context, notificationType)
        try {
            pendingIntent.cancel()
            alarmManager?.cancel(pendingIntent)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}

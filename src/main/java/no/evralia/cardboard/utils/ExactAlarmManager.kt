package no.evralia.cardboard.utils

import android.app.AlarmManager
import android.os.Build

object ExactAlarmManager {
    /**
     * Exact alarms need a user grant only from Android 12 (S); earlier versions always allow them.
     * A missing AlarmManager counts as no permission.
     */
    fun hasExactAlarmPermission(alarmManager: AlarmManager?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        return alarmManager?.canScheduleExactAlarms() ?: false
    }
}

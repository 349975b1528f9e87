package no.evralia.cardboard.utils

import android.app.ActivityManager
import android.content.Context

object ParkoActivityManager {
    /**
     * True when this app's process has the given importance or a more important one (lower value),
     * e.g. RunningAppProcessInfo.IMPORTANCE_FOREGROUND (100).
     */
    fun isAppInForeground(context: Context, importance: Int): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val processes = activityManager.runningAppProcesses ?: return false
        return processes.any { it.processName == context.packageName && it.importance <= importance }
    }
}

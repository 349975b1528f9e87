package no.evralia.cardboard.alarms

import android.content.Context

/**
 * Whether the exact-alarm explanation was shown once, and whether its banner was dismissed.
 */
class ExactAlarmStore(context: Context) {
    private val prefs = context.getSharedPreferences("ExactAlarmStore.xml", Context.MODE_PRIVATE)

    var hasShownInfoFirstTime: Boolean
        get() = prefs.getBoolean("KEY_HAS_SHOWN_INFO_FIRST_TIME", false)
        set(value) = prefs.edit().putBoolean("KEY_HAS_SHOWN_INFO_FIRST_TIME", value).apply()

    var alarmBannerDismissed: Boolean
        get() = prefs.getBoolean("KEY_ALARM_BANNER_DISMISSED", false)
        set(value) = prefs.edit().putBoolean("KEY_ALARM_BANNER_DISMISSED", value).apply()
}

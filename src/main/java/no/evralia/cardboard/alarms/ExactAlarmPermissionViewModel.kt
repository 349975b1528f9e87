/*
 * Chooses which exact-alarm permission screen to show and records when the user dismisses the
 * banner reminder. The screen type is worked out again on each read from the scheduler's current
 * permission, so a return from system settings shows up without extra state. The Factory passes in
 * the caller's chosen starting type.
 */
package no.evralia.cardboard.alarms

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import no.evralia.cardboard.notify.NotificationScheduler

/**
 * Which exact-alarm screen to show. Once exact alarms are allowed the screen turns to GOOD_JOB.
 */
class ExactAlarmPermissionViewModel(
    context: Context,
    private val initialScreenType: ScreenType
) : ViewModel() {
    private val scheduler = NotificationScheduler(context)
    private val exactAlarmStore = ExactAlarmStore(context)

    enum class ScreenType { FIRST_REMINDER, BANNER_REMINDER, GOOD_JOB }

    val screenType: ScreenType
        get() = if (scheduler.canScheduleExactAlarms()) ScreenType.GOOD_JOB else initialScreenType

    /**
     * Skipping the banner's reminder removes the banner for good.
     */
    fun skipButtonClicked() {
        // Because screenType reads GOOD_JOB once alarms are allowed, skipping at that point stores
        // nothing.
        if (screenType == ScreenType.BANNER_REMINDER) {
            exactAlarmStore.alarmBannerDismissed = true
        }
    }

    /**
     * Hands the view model the application context, so the view model, which outlives the
     * activity, holds no activity reference.
     */
    class Factory(private val context: Context, private val screenType: ScreenType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ExactAlarmPermissionViewModel(context.applicationContext, screenType) as T
    }

    companion object {
        const val INITIAL_SCREEN = "INITIAL_SCREEN"
    }
}

package no.evralia.cardboard.beacon.onboarding

import android.content.Context
import androidx.core.content.edit

/**
 * What the onboarding has already shown. Preferences are opened on first use, since the store is
 * built while its activity is still being constructed.
 */
class OnboardingStore(private val context: Context) {
    private val preferences by lazy { context.getSharedPreferences("OnboardingStore", Context.MODE_PRIVATE) }

    fun hasShownNotificationPermissionRequestBefore(): Boolean = preferences.getBoolean(KEY_NOTIFICATION_PERMISSION, false)

    fun saveHasShownNotificationPermissionRequest() = preferences.edit { putBoolean(KEY_NOTIFICATION_PERMISSION, true) }

    fun hasShownOnBoardingBefore(): Boolean = preferences.getBoolean(KEY_ONBOARDING, false)

    fun saveHasShownOnBoarding() = preferences.edit { putBoolean(KEY_ONBOARDING, true) }

    private companion object {
        const val KEY_NOTIFICATION_PERMISSION = "KEY_HAS_SHOWN_NOTIFICATION_PERMISSION_REQUEST"
        const val KEY_ONBOARDING = "KEY_HAS_SHOWN_PARKING_ASSISTANT_ONBOARDING"
    }
}

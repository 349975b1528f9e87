/*
 * Runs a first-run flow for an activity. On Android 13 and later it checks the notification
 * permission first. If the permission is missing and has not been asked about before, it shows an
 * explanatory dialog that can launch the system request. After that step, or directly on older
 * versions, it offers a one-time parking assistant onboarding when beacons are enabled. Flags in
 * OnboardingStore limit the permission explanation and the onboarding to one showing each. The
 * manager must be constructed before its activity starts, because it registers an activity result
 * launcher.
 */
package no.evralia.cardboard.beacon.onboarding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import no.evralia.cardboard.beacon.BeaconPayManager
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.utils.messages.DialogFactoryV2
import no.evralia.parko.lund.R

class OnBoardingManager(private val activity: AppCompatActivity) {

    private val onBoardingStore = OnboardingStore(activity)
    /**
     * This is registered in the constructor because registerForActivityResult must run before the
     * activity reaches STARTED. The granted flag is ignored, so the flow continues to the parking
     * assistant step whether or not the user allowed it.
     */
    private val requestPermissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { _: Boolean ->
        showParkingAssistantOnBoardingIfAppropriate(activity)
    }

    fun showOnBoardingIfAppropriate(activity: android.app.Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip straight to the onboarding step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            verifyNotificationPermission(activity)
        } else {
            showParkingAssistantOnBoardingIfAppropriate(activity)
        }
    }

    private fun verifyNotificationPermission(activity: android.app.Activity) {
        val hasGivenPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (hasGivenPermission) {
            showParkingAssistantOnBoardingIfAppropriate(activity)
        } else if (onBoardingStore.hasShownNotificationPermissionRequestBefore().not()) {
            showEducationalUi(activity)
            // The flag is saved right after showing, before the user answers, so closing the app
            // during the dialog still counts as shown.
            onBoardingStore.saveHasShownNotificationPermissionRequest()
        }
    }

    private fun showEducationalUi(activity: android.app.Activity) {
        val icon = ContextCompat.getDrawable(activity, R.drawable.ic_notification_request)
        val title = activity.getString(R.string.turn_on_notification_dialog_title)
        val message = activity.getString(R.string.turn_on_notification_dialog_body)
        val acceptButtonText = activity.getString(R.string.turn_on)
        val denyButtonText = activity.getString(R.string.close)
        DialogFactoryV2.showAcceptOrDenyDialog(activity,
                icon,
                title,
                message,
                acceptButtonText,
                denyButtonText,
                {
                    // Accepting hands off to the system prompt, and the launcher callback then
                    // continues the flow.
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                },
                {
                    // Closing skips the system prompt and goes straight to the parking assistant
                    // step.
                    showParkingAssistantOnBoardingIfAppropriate(activity)
                })
    }

    private fun showParkingAssistantOnBoardingIfAppropriate(context: Context) {
        // The dialog is shown only when beacons are enabled and the onboarding flag is unset.
        // Otherwise this method does nothing.
        if (BeaconPayManager.beaconsEnabled && !onBoardingStore.hasShownOnBoardingBefore()) {
            // These are nullable vars declared before the dialogs exist, so the button lambdas can
            // capture them and later dismiss the dialog that was assigned.
            var parkingAssistantOnBoardingDialog: AlertDialog? = null
            var youWillFindDialog: AlertDialog? = null
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_parking_assistant_onboarding)
            val title = context.getString(R.string.parking_assistant_onboarding_title)
            val message = context.getString(R.string.parking_assistant_onboarding_body)
            val acceptButtonText = context.getString(R.string.continuee)
            val denyButtonText = context.getString(R.string.maybe_later)
            parkingAssistantOnBoardingDialog = DialogFactoryV2.showAcceptOrDenyDialog(context,
                    icon,
                    title,
                    message,
                    acceptButtonText,
                    denyButtonText,
                    {
                        // Accepting opens the parking assistant settings screen, then dismisses
                        // this dialog and logs an accepted choice.
                        context.startActivity(ParkingAssistantSettingsActivity.createLaunchIntent(context))
                        parkingAssistantOnBoardingDialog?.dismiss()
                        FbAnalytics.logParkingAssistantOnBoardingChoice(context, didAccept = true)
                    },
                    {
                        // Declining opens a neutral follow-up dialog whose button dismisses it. It
                        // then closes the onboarding dialog and logs a declined choice.
                        val message = context.getString(R.string.you_will_find_parking_assistant)
                        youWillFindDialog = DialogFactoryV2.createNeutralDialog(context,
                                null,
                                message,
                                {
                                    youWillFindDialog?.dismiss()
                                })
                        youWillFindDialog?.show()
                        parkingAssistantOnBoardingDialog?.dismiss()
                        FbAnalytics.logParkingAssistantOnBoardingChoice(context, didAccept = false)
                    })
            // The flag is saved as soon as the dialog is shown, so the onboarding appears once
            // whichever button, if any, the user presses.
            onBoardingStore.saveHasShownOnBoarding()
        }
    }
}

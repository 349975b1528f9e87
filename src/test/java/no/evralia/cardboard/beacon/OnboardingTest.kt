/*
 * Checks what the main screen shows on a first start by answering its dialogs through the
 * BeaconScreens helpers and then reading the OnboardingStore flags and the activities the main
 * screen started. Each test logs in through the StandIn rule and may grant the notification
 * permission first, which decides the first dialog. The dialogs come one after another, so the
 * notification dialog has to be closed before the parking assistant dialog can be read and
 * answered.
 */
package no.evralia.cardboard.beacon

import android.app.Activity
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.beacon.BeaconScreens.clickInDialog
import no.evralia.cardboard.beacon.BeaconScreens.dialogTexts
import no.evralia.cardboard.beacon.BeaconScreens.grantNotifications
import no.evralia.cardboard.beacon.BeaconScreens.startMain
import no.evralia.cardboard.beacon.onboarding.OnboardingStore
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first start of the main screen: notification education, then the parking assistant's onboarding, once. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule val standIn = StandIn()

    /**
     * Collects every activity start recorded so far; nextStartedActivity returns null once none
     * are left, which ends the sequence, and each start is taken off the list as it is read.
     */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun firstStartTeachesNotificationsThenOffersTheParkingAssistantWhoseAcceptOpensItsSettings() {
        standIn.logIn()
        val main = startMain(standIn).get()
        assertTrue(dialogTexts().contains("Turn on notifications"))
        clickInDialog("Close")
        assertTrue(dialogTexts().contains("Meet the parking assistant"))
        clickInDialog("Continue")
        assertTrue(started(main).contains(ParkingAssistantSettingsActivity::class.java.name))
        val store = OnboardingStore(standIn.context)
        assertTrue(store.hasShownNotificationPermissionRequestBefore() && store.hasShownOnBoardingBefore())

        // Counts the dialogs shown so far, so the second start below can be shown to add none now
        // that both store flags are set.
        val dialogs = StandIn.shownDialogs().size
        startMain(standIn)
        assertEquals(dialogs, StandIn.shownDialogs().size)
    }

    @Test
    fun withNotificationsAllowedTheParkingAssistantIsOfferedAndDeclinedItTellsWhereToFindIt() {
        standIn.logIn()
        // With the notification permission already granted, the first dialog is the parking
        // assistant's rather than the notification one.
        grantNotifications(standIn)
        val main = startMain(standIn).get()
        assertTrue(dialogTexts().contains("Meet the parking assistant"))
        clickInDialog("Maybe later")
        assertTrue(dialogTexts().contains("You can turn on the parking assistant later in Settings."))
        assertFalse(started(main).contains(ParkingAssistantSettingsActivity::class.java.name))
        assertTrue(OnboardingStore(standIn.context).hasShownOnBoardingBefore())
    }
}

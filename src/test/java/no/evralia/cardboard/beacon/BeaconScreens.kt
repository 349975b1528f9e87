package no.evralia.cardboard.beacon

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.MainScreens
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.MainActivity
import android.widget.TextView
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.view.BeaconCardView
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Test helpers for beacon pay: the app started as the launcher does, permissions, notifications, home cards. */
object BeaconScreens {
    fun grantBluetooth(standIn: StandIn) =
        shadowOf(standIn.context as android.app.Application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    fun grantNotifications(standIn: StandIn) =
        shadowOf(standIn.context as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /** StartupActivity as the launcher starts it, then the MainActivity it opens. */
    fun startMain(standIn: StandIn): ActivityController<MainActivity> = MainScreens.launchMain(standIn)

    /** Runs the main looper for [seconds] of (fake) time. */
    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The latest dialog's texts. */
    fun dialogTexts(): List<String> = texts(StandIn.latestDialog()!!.window!!.decorView)

    fun clickInDialog(text: String) =
        click(all(StandIn.latestDialog()!!.window!!.decorView).first { it is TextView && it.isShown && it.text.toString() == text })

    /** The entered-beacon-zone notifications posted. */
    fun notifications(standIn: StandIn): List<Notification> =
        shadowOf(standIn.context.getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.channelId.endsWith("ENTERED_PARKING_ZONE_CHANNEL_ID_v2") }

    fun beaconCards(main: MainActivity): List<BeaconCardView> {
        idleFor(1)
        return all(main.window.decorView).filterIsInstance<BeaconCardView>().filter { it.isShown }
    }
}

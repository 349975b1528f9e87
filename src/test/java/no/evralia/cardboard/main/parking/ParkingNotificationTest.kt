package no.evralia.cardboard.main.parking

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.parking.ParkingScreens.next
import no.evralia.cardboard.main.parking.ParkingScreens.openMain
import no.evralia.cardboard.main.parking.ParkingScreens.openMainController
import no.evralia.cardboard.main.parking.ParkingScreens.returnResult
import no.evralia.cardboard.main.parking.ParkingScreens.startOnServer
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.service.BootReceiver
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/** A parking's notifications: the reminder before the end with its way into the app, their rescheduling after a reboot, the ended one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ParkingNotificationTest {
    @get:Rule val standIn = StandIn()
    private val alarms get() = shadowOf(standIn.context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(standIn.context.getSystemService(NotificationManager::class.java))

    @Test
    fun theReminderOpensTheAppToExtendAndABootReschedulesTheNotifications() {
        standIn.logIn()
        startOnServer(standIn, "101", "AB12345", 30)
        val main = openMain(standIn)
        standIn.idleUntil { texts(main).contains("Zone 101") && alarms.scheduledAlarms.size == 2 }
        val (ended, reminder) = alarms.scheduledAlarms.sortedByDescending { it.triggerAtTime }
        assertEquals(10 * 60_000L, ended.triggerAtTime - reminder.triggerAtTime)

        alarms.fireAlarm(reminder)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = notifications.allNotifications.single { it.actions?.isNotEmpty() == true }
        assertTrue(shown.actions.single().title.toString().equals("extend", ignoreCase = true))
        val startup = Robolectric.buildActivity(StartupActivity::class.java, shadowOf(shown.actions.single().actionIntent).savedIntent).setup().get()
        standIn.idleUntil { shadowOf(startup).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(startup).nextStartedActivity.component?.className)

        // A reboot clears alarms and notifications; the receiver asks the server again and schedules them anew.
        alarms.scheduledAlarms.forEach { standIn.context.getSystemService(AlarmManager::class.java).cancel(it.operation) }
        standIn.context.getSystemService(NotificationManager::class.java).cancelAll()
        BootReceiver().onReceive(standIn.context, Intent(Intent.ACTION_BOOT_COMPLETED))
        standIn.idleUntil { alarms.scheduledAlarms.size == 2 && notifications.allNotifications.size == 1 }
        assertTrue(notifications.allNotifications.single().extras.getCharSequence("android.summaryText").toString().contains("AB12345"))

        // Once the parking has run out, the status notification goes and the ended one is due; it shows while the app is in the background.
        standIn.server.parking.advanceClock(31 * 60_000L)
        BootReceiver().onReceive(standIn.context, Intent(Intent.ACTION_BOOT_COMPLETED))
        standIn.idleUntil { alarms.scheduledAlarms.size == 1 && notifications.allNotifications.isEmpty() }
        shadowOf(standIn.context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = standIn.context.packageName; importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.allNotifications.single().extras.getCharSequence("android.text").toString().startsWith("Ended"))
    }

    @Test
    fun aPlateEditThenStopLeavesNoNotificationOrAlarmOfTheParking() {
        // The home screen's requests run on a pool the test can see, so Stop waits until the return's fetch has handed on
        // its list: a list read before the stop and shown after its answer would bring the running parking's card back.
        val io = Executors.newCachedThreadPool() as ThreadPoolExecutor
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        standIn.logIn()
        startOnServer(standIn, "101", "AB12345", 30)
        val controller = openMainController(standIn)
        val main = controller.get()
        standIn.idleUntil { texts(main).contains("Zone 101") && alarms.scheduledAlarms.size == 2 }

        click(main, "Extend")
        val edit = next(main, ExtendParkingActivity::class.java)
        (find(edit) { it is EditText && it.id == R.id.extendParkingRegNumber } as EditText).setText("CD67890")
        click(edit, "Change")
        standIn.idleUntil { edit.isFinishing }
        returnResult(edit, controller)
        // The home screen fetches the parkings again on its return, which sets the new plate's alarms; Stop comes after.
        standIn.idleUntil { texts(main).contains("CD67890") && alarms.scheduledAlarms.size == 2 && io.activeCount == 0 }

        click(main, "Stop")
        standIn.idleUntil { texts(main).contains("Remove") }
        assertEquals(0, standIn.context.getSystemService(NotificationManager::class.java).activeNotifications.size)
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}

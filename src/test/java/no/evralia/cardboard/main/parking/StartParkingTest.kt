/*
 * Starts parkings through StartParkingActivity, opened from the home screen's action strip after
 * logging in and storing one vehicle. It checks what the server records, the price estimate, the
 * card, and the alarms and notifications that follow. The zone is chosen either by calling the
 * zone map fragment's onMapClick directly or from the zone list of a place picked in the dropdown.
 * One test holds a fee request on its way out through a CookieHandler, so that an older estimate
 * answers after a newer one.
 */
package no.evralia.cardboard.main.parking

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.home.DataUpdaterViewModel
import no.evralia.cardboard.main.home.HomeFragment
import no.evralia.cardboard.main.parking.ParkingScreens.next
import no.evralia.cardboard.main.parking.ParkingScreens.openMain
import no.evralia.cardboard.main.parking.ParkingScreens.returnResult
import no.evralia.cardboard.main.parking.ParkingScreens.startOnServer
import no.evralia.cardboard.main.parking.start.StartParkingActivity
import no.evralia.cardboard.main.parking.zone.details.ParkingZoneMapFragment
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.vehicle.Vehicle
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.CookieHandler
import java.net.URI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** Start parking from the home screen's action strip: the zone tapped on the map, the vehicle, the duration and price. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class StartParkingTest {
    @get:Rule val standIn = StandIn()

    /** The start screen opened from the home screen's action strip, with one vehicle stored. */
    private fun openStart(): Pair<MainActivity, StartParkingActivity> {
        standIn.logIn()
        // The one stored vehicle is the one the start screen shows and parks with, plate AB12345.
        VehicleStore().add(Vehicle.create("Volvo V70", "AB12345", "#1E56B0", "Volvo V70"))
        val main = openMain(standIn)
        click(main, "Start parking")
        // The home screen and the start screen it launched, built by next from the started intent.
        return main to next(main, StartParkingActivity::class.java)
    }

    /** Taps zone 102 (Stadsparken) on the start screen's map once the map is there. */
    private fun tapStadsparken(start: StartParkingActivity) {
        // Looked up anew on each call, since the fragment is only there once the screen has added
        // it.
        val map = { start.supportFragmentManager.findFragmentByTag("ZONE_MAP") as ParkingZoneMapFragment? }
        standIn.idleUntil { map() != null }
        // Calls the fragment's click handler directly with the point's coordinates; no touch on a
        // map is simulated.
        map()!!.onMapClick(LatLng(55.697, 13.19))
    }

    @Test
    fun parksInTheZoneTappedOnTheMapAndShowsTheCardWithItsNotifications() {
        val (main, start) = openStart()
        tapStadsparken(start)
        standIn.idleUntil { texts(start).any { it.startsWith("Estimated price") } }
        // Without a choice the duration is 15 minutes, priced at kr 3.
        assertTrue(texts(start).toString(), texts(start).containsAll(listOf("102 · Stadsparken", "15 minutes", "Estimated price: kr 3")))
        click(start, "Start parking")
        standIn.idleUntil { start.isFinishing }

        val parked = standIn.server.parking.parkings().single()
        // 15 minutes is 900,000 ms between start and end.
        assertEquals(listOf("102", "AB12345", 15 * 60_000L), listOf(parked.zoneId, parked.regNo, parked.endMs - parked.startMs))
        // The Activity form of returnResult, which does not stop and restart main.
        returnResult(start, main)
        standIn.idleUntil { texts(main).contains("Zone 102") }
        assertTrue(texts(main).contains("AB12345 · Volvo V70"))
        val notifications = shadowOf(standIn.context.getSystemService(NotificationManager::class.java)).allNotifications
        // The ongoing status notification names the vehicle and zone.
        assertEquals("AB12345 in zone 102", notifications.single().extras.getCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT).toString())
        // The reminder before the end and the ended notification.
        assertEquals(2, shadowOf(standIn.context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }

    @Test
    fun theEstimateShownIsTheChosenDurationsWhenAnEarlierAnswerArrivesLast() {
        val (_, start) = openStart()
        tapStadsparken(start)
        standIn.idleUntil { texts(start).contains("Estimated price: kr 3") }

        // The next fee request waits before it is sent (a connection asks the cookie handler first) until released.
        val held = AtomicReference<Thread>()
        // release frees the held request; answered falls once that thread's response reaches put.
        val (release, answered) = CountDownLatch(1) to CountDownLatch(1)
        CookieHandler.setDefault(object : CookieHandler() {
            override fun get(uri: URI, headers: Map<String, List<String>>) = emptyMap<String, List<String>>().also {
                if (uri.path.endsWith("parking/fee") && held.compareAndSet(null, Thread.currentThread())) release.await(10, TimeUnit.SECONDS)
            }
            override fun put(uri: URI, headers: Map<String, List<String>>) { if (held.get() == Thread.currentThread()) answered.countDown() }
        })
        // Taps the duration currently shown to open its dialog, then picks the list item at the
        // given index.
        val choose = { shown: String, item: Int -> click(start, shown); (StandIn.latestDialog() as AlertDialog).listView.performItemClick(null, item, 0) }
        choose("15 minutes", 1) // 30 minutes: held
        standIn.idleUntil { held.get() != null }
        choose("30 minutes", 2) // 60 minutes
        // The unheld 60-minute request answers first, with kr 12.
        standIn.idleUntil { texts(start).contains("Estimated price: kr 12") }
        // The 30-minute answer now comes last: it is run once it is back and queued on the main thread.
        release.countDown()
        // Waits until the held 30-minute response has come back.
        answered.await(10, TimeUnit.SECONDS)
        // Removes the handler so later connections are not held.
        CookieHandler.setDefault(null)
        // Sleeps 10 ms at a time while the main looper is idle, up to about 10 seconds, until the
        // late answer has been posted to it.
        repeat(1000) { if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(10) }
        shadowOf(Looper.getMainLooper()).idle()
        // The stale 30-minute estimate must not replace the 60-minute one, so both texts still
        // show.
        assertTrue(texts(start).toString(), texts(start).containsAll(listOf("60 minutes", "Estimated price: kr 12")))
    }

    @Test
    fun theZoneListOffersTheZonesOfThePlaceChosenInTheDropdown() {
        val (_, start) = openStart()
        // The place dropdown has loaded its places.
        standIn.idleUntil { texts(start).contains("Lund Öster") }
        click(start, "Lund Öster")
        click(start, "Choose a zone")
        val list = (StandIn.latestDialog() as AlertDialog).listView
        // That place offers only the one zone.
        assertEquals(listOf("201 · Galjeväng parking garage"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        list.performItemClick(null, 0, 0)
        // Picking the zone loads its estimate, kr 4.
        standIn.idleUntil { texts(start).contains("Estimated price: kr 4") }
        click(start, "Start parking")
        standIn.idleUntil { start.isFinishing }
        assertEquals("201", standIn.server.parking.parkings().single().zoneId)
    }

    @Test
    fun aParkingUntilStoppedShowsItsCardNotificationAndEndedAlarmAndARefreshShowsEveryCard() {
        // The server is set so that the start screen offers a parking that runs until stopped.
        standIn.server.parking.setStartParkingDuration("UNTIL_STOPPED")
        val (main, start) = openStart()
        tapStadsparken(start)
        assertTrue(texts(start).toString(), texts(start).containsAll(listOf("102 · Stadsparken", "Until I stop it")))
        click(start, "Start parking")
        standIn.idleUntil { start.isFinishing }
        val parked = standIn.server.parking.parkings().single()
        assertEquals(0L, parked.endMs) // no durationInMinutes: the zone's longest time (a day) is its end
        returnResult(start, main)
        standIn.idleUntil { texts(main).contains("Zone 102") }
        val notifications = shadowOf(standIn.context.getSystemService(NotificationManager::class.java))
        assertEquals("AB12345 in zone 102", notifications.allNotifications.single().extras.getCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT).toString())
        val alarms = shadowOf(standIn.context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // The latest alarm falls 24 × 60 = 1440 minutes after the start, rounded to whole minutes.
        assertEquals(24 * 60L, Math.round((alarms.maxOf { it.triggerAtTime } - parked.startMs) / 60_000.0))

        // A parking started on the same account from another phone, also without a duration: a refresh shows both cards.
        startOnServer(standIn, "101", "CD67890", null)
        // Calls the HomeFragment's DataUpdaterViewModel directly to refresh the active parkings.
        ViewModelProvider(main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single())[DataUpdaterViewModel::class.java].updateActiveParkings()
        // Both cards show, with a status notification for each parking.
        standIn.idleUntil { texts(main).containsAll(listOf("Zone 101", "Zone 102")) && notifications.allNotifications.size == 2 }
    }
}

/*
 * Tests the main screen after login on a tall (h1200dp) display. It covers the home screen's card
 * list and the toolbar's scroll behaviour, the action strip, the side menu and its profile header,
 * the periodic home refresh, and the exact-alarm prompt. Each test logs in through the StandIn
 * rule and opens MainActivity with MainScreens.openMain. It keeps the activity controller, so
 * pause().resume() can make the screen reload after data changed elsewhere. Started screens are
 * read from the activity's shadow, and only the ones the test must click in are built with
 * MainScreens.start.
 */
package no.evralia.cardboard.main

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.alarms.ExactAlarmPermissionActivity
import no.evralia.cardboard.alarms.ExactAlarmPermissionViewModel
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.feedback.SendFeedbackActivity
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.login.services.client.store.PrivacyServiceStore
import no.evralia.cardboard.login.services.client.store.TermsServiceStore
import no.evralia.cardboard.main.MainScreens.cardTypes
import no.evralia.cardboard.main.MainScreens.layOutCards
import no.evralia.cardboard.main.MainScreens.nextScreen
import no.evralia.cardboard.main.MainScreens.openFromMenu
import no.evralia.cardboard.main.MainScreens.openMain
import no.evralia.cardboard.main.charging.StartChargingActivity
import no.evralia.cardboard.main.history.list.HistoryActivity
import no.evralia.cardboard.main.home.DataUpdaterViewModel
import no.evralia.cardboard.main.home.HomeFragment
import no.evralia.cardboard.main.home.data.CardType
import no.evralia.cardboard.main.parking.ParkingScreens
import no.evralia.cardboard.main.parking.start.StartParkingActivity
import no.evralia.cardboard.main.payment.PaymentListActivity
import no.evralia.cardboard.main.payment.PaymentScreens
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.settings.SettingsListActivity
import no.evralia.cardboard.main.vehicle.VehicleActivity
import no.evralia.cardboard.privacy.view.PrivacyActivity
import no.evralia.cardboard.profile.ProfileActivity
import no.evralia.cardboard.terms.TermsActivity
import no.evralia.cardboard.transport.TFormFieldValue
import no.evralia.cardboard.transport.TRegistrationRequest
import no.evralia.cardboard.transport.TRegistrationResponse
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

/** The main screen from the launcher on: its cards, its action strip, its side menu and the exact-alarm prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MainScreenTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun mainShowsTheHeaderAPaymentCardUntilOneIsAddedAndTheActionStrip() {
        standIn.logIn()
        val controller = openMain(standIn)
        val main = controller.get()
        // No payment option yet: the payment info card.
        assertEquals(listOf(CardType.TYPE_IMAGE_CARD, CardType.TYPE_INFO_CARD), cardTypes(main))
        // The info card counts as content, so the no-content view stays hidden.
        assertFalse(main.findViewById<View>(R.id.homeNoContentView).isShown)
        // The info card is recognised by the text of its title string.
        assertTrue(texts(main).contains(main.getString(R.string.payment_list_empty_card_title)))
        // The toolbar scrolls away while the cards reach below the list, and stays put once all of them fit.
        main.findViewById<RecyclerView>(R.id.homeCardList).scrollToPosition(0)
        layOutCards(main, 600) // the header fits, the info card does not
        controller.pause().resume()
        // Any nonzero flags pass; the exact flags are not checked.
        assertNotEquals(0, toolbarScrollFlags(main))

        // Entries in the action strip are clicked by their title text, and the screens they open
        // are recorded as started for a result.
        click(main, main.getString(R.string.parking_service_start_parking_title))
        assertEquals(StartParkingActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
        click(main, main.getString(R.string.charging_service_title))
        assertEquals(StartChargingActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)

        // A card added elsewhere: back on the screen, the info card goes and the empty state shows.
        PaymentScreens.registerCard(standIn, "4111111111111111")
        controller.pause().resume()
        // The reload is asynchronous, so the test waits until only the image card remains.
        standIn.idleUntil { cardTypes(main) == listOf(CardType.TYPE_IMAGE_CARD) }
        assertTrue(main.findViewById<View>(R.id.homeNoContentView).isShown)
        assertTrue(texts(main).contains(main.getString(R.string.no_products_view_header_text)))
        layOutCards(main, 600)
        controller.pause().resume()
        // With just the header card at the same height, all cards fit, and the toolbar gets no
        // scroll flags.
        assertEquals(0, toolbarScrollFlags(main))
    }

    /**
     * Reads the flags from AppBarLayout.LayoutParams; the cast fails unless the toolbar's layout
     * params are of that type.
     */
    private fun toolbarScrollFlags(main: MainActivity) =
        (main.findViewById<View>(R.id.mainToolbar).layoutParams as AppBarLayout.LayoutParams).scrollFlags

    @Test
    fun menuShowsTheProfileAndOpensEachScreen() {
        standIn.logIn()
        // The profile is posted to user/profile through the app's own request layer before
        // MainActivity opens, so the drawer header can show it.
        val profile = TRegistrationRequest().apply {
            fields = arrayOf(TFormFieldValue().apply { name = "name"; value = "Kari Nordmann" }, TFormFieldValue().apply { name = "zone"; value = "B" })
        }
        RequestExecutorFactory.create(standIn.context).execute(RequestFactory.createPostRequest("user/profile", profile), TRegistrationResponse::class.java)
        val main = openMain(standIn).get()
        // The name field ends up in profileNameView and the zone field in addressNameView. The
        // test waits, because the header fills asynchronously.
        standIn.idleUntil { main.findViewById<TextView>(R.id.profileNameView).text.toString() == "Kari Nordmann" }
        assertEquals("B", main.findViewById<TextView>(R.id.addressNameView).text.toString())

        val screens = mapOf(
            R.id.mainDrawerProfile to ProfileActivity::class.java, R.id.menuVehicles to VehicleActivity::class.java,
            R.id.menuHistory to HistoryActivity::class.java, R.id.menuPayment to PaymentListActivity::class.java,
            R.id.menuSettings to SettingsListActivity::class.java, R.id.menuFeedback to SendFeedbackActivity::class.java,
            R.id.menuTerms to TermsActivity::class.java, R.id.menuPrivacy to PrivacyActivity::class.java)
        // Each menu entry must start its own screen and close the drawer.
        for ((id, screen) in screens) {
            assertEquals(screen.name, openFromMenu(standIn, main, id).component?.className)
            assertFalse(main.findViewById<View>(R.id.mainDrawer).isShown)
        }
        // Entries of services the account does not list stay hidden.
        assertEquals(ClientServicesStore(main).facilitiesService != null, main.findViewById<View>(R.id.menuParkingFacilities).visibility == View.VISIBLE)
        PrivacyServiceStore(main).save(null)
        TermsServiceStore(main).save(null)
        // A new MainActivity is built after clearing privacy and terms, and it hides both entries.
        val withoutPrivacy = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(withoutPrivacy.findViewById<View>(R.id.menuPrivacy).visibility == View.VISIBLE)
        assertFalse(withoutPrivacy.findViewById<View>(R.id.menuTerms).visibility == View.VISIBLE)
    }

    @Test
    fun homeRefreshShowsAParkingStartedElsewhere() {
        standIn.logIn()
        val controller = openMain(standIn)
        val main = controller.get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The parking is started on the server after the home screen is already showing.
        ParkingScreens.startOnServer(standIn, "101", "AB12345", 30)
        // Pending work runs, but the parking must still be missing, because nothing has refreshed
        // the home screen yet.
        standIn.idleUntil { true }
        assertFalse(texts(main).contains("Zone 101"))
        // The home screen's own updater, run every second instead of every 5 minutes.
        ViewModelProvider(home)[DataUpdaterViewModel::class.java].runPeriodicUpdates(home.viewLifecycleOwner.lifecycle, 1000)
        // With the one-second interval, the parking's zone line appears without any user action.
        standIn.idleUntil { texts(main).contains("Zone 101") }
        controller.pause().stop().destroy() // ends the updater's loops
    }

    @Test
    fun exactAlarmScreenOpensOnceThenABannerStaysUntilRemoved() {
        standIn.logIn()
        // Notifications are granted and exact alarms refused, so opening Main starts the
        // exact-alarm screen.
        shadowOf(standIn.context as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val controller = openMain(standIn)
        val main = controller.get()
        val first = nextScreen(standIn, main)
        assertEquals(ExactAlarmPermissionActivity::class.java.name, first.component?.className)
        // INITIAL_SCREEN true marks this as the automatic first opening.
        assertTrue(first.getBooleanExtra(ExactAlarmPermissionViewModel.INITIAL_SCREEN, false))
        val screen = MainScreens.start(first)
        click(screen, screen.getString(R.string.exact_alarm_permission_skip_button))
        // Skipping closes the screen.
        assertTrue(screen.isFinishing)

        controller.pause().resume()
        // Back on Main, the screen is not opened again; a banner card shows in its place.
        assertTrue(cardTypes(main).contains(CardType.TYPE_EXACT_ALARM_BANNER_CARD))
        click(main, main.getString(R.string.exact_alarm_permission_reminder_title))
        val reminder = MainScreens.start(nextScreen(standIn, main))
        assertTrue(reminder is ExactAlarmPermissionActivity)
        // The reminder screen offers to remove the message, which dismisses the banner.
        click(reminder, reminder.getString(R.string.exact_alarm_permission_remove_message_button))

        controller.pause().resume()
        assertFalse(cardTypes(main).contains(CardType.TYPE_EXACT_ALARM_BANNER_CARD))
        // Nothing further is started: once the banner is removed, neither the screen nor the
        // banner returns on resume.
        assertNull(shadowOf(main).nextStartedActivity)
        // Once exact alarms are allowed the screen says so.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Built with false, this is the non-initial form of the screen, and it now shows the
        // success title.
        val done = MainScreens.start(ExactAlarmPermissionActivity.createLaunchIntent(main, false))
        assertTrue(texts(done).contains(done.getString(R.string.exact_alarm_permission_success_title)))
    }
}

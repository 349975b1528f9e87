/*
 * Drives the parking-facility screens reached from the side menu: the map activity, its facility
 * detail view for the HC layer, the image viewer, the filterable list, and a facility's products
 * leading to a permit page. The first test walks these as one chain, catching each screen with
 * next after the click that starts it. The second counts facility fetches on standIn's server to
 * check how often the list asks for data. That timing is kept in UpdateFrequencyStore, which the
 * test rewrites to make a minute appear to have passed.
 */
package no.evralia.cardboard.main.parkingfacility

import android.os.Looper
import android.view.View
import android.widget.GridView
import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.runBlocking
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.parkingfacility.comm.ParkingFacilityFacade
import no.evralia.cardboard.main.parkingfacility.imageViewer.ImageViewerActivity
import no.evralia.cardboard.main.parkingfacility.store.UpdateFrequencyStore
import no.evralia.cardboard.main.parkingfacility.view.ParkingFacilityDetailsView
import no.evralia.cardboard.main.charging.HomeScreens.pullToRefresh
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.permit.PermitPageActivity
import no.evralia.cardboard.permit.PermitScreens.next
import no.evralia.cardboard.permit.PermitScreens.openMain
import no.evralia.cardboard.permit.PermitScreens.waitForText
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

/** Parking facilities from the side menu: the map screen (no Google Maps here), the list, details, the HC layer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ParkingFacilitiesTest {
    /**
     * A new StandIn per test; logIn must run before any screen is opened.
     */
    @get:Rule val standIn = StandIn()

    @Test
    fun menuOpensMapWhoseListFiltersAndLeadsToAFacilitysProductsAndTheHcLayerShowsItsPoint() {
        standIn.logIn()
        val main = openMain(standIn)
        // The menu entry is found by id. click walks up to the nearest ancestor that has a click
        // listener.
        click(main.findViewById<View>(R.id.menuParkingFacilities))
        val map = next(main, ParkingFacilityMapActivity::class.java)
        // The "List" text appearing marks the map screen as ready.
        waitForText(standIn, map, "List")

        // The HC layer's point, as a marker tap shows it: its address, information, fields and images.
        val layers = runBlocking {
            // Fetches the map layers through the facade the screen uses, so the test has a point
            // to bind. runBlocking holds the test thread until the suspend call returns.
            ParkingFacilityFacade(ClientServicesStore(standIn.context).facilitiesService, RequestExecutorFactory.create(standIn.context)).fetchMapLayers()
        }
        val details = find(map) { it is ParkingFacilityDetailsView } as ParkingFacilityDetailsView
        // Binds the first point of the only layer, as a marker tap would; single() fails if the
        // server returns more than one layer.
        details.bindHCInfoPoint(layers.single().points.first())
        // Idling the main looper lets posted view updates run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The message argument prints every visible text if the check fails.
        assertTrue(texts(details).toString(), texts(details).containsAll(listOf("Kyrkogatan 2", "Parking for disability permit holders.", "Spaces 2", "Max time 24 h")))
        val images = find(map) { it is GridView } as GridView
        // performItemClick needs a view for position 0, so one is taken from the grid's own
        // adapter.
        images.performItemClick(images.adapter.getView(0, null, images), 0, 0)
        val viewer = next(map, ImageViewerActivity::class.java)
        // The viewer's pager must hold exactly one page.
        assertEquals(1, (find(viewer) { it is androidx.viewpager.widget.ViewPager } as androidx.viewpager.widget.ViewPager).adapter!!.count)

        click(map, "List")
        // Opening the list finishes the map screen.
        assertTrue(map.isFinishing)
        val list = next(map, SelectParkingFacilityActivity::class.java)
        waitForText(standIn, list, "Resident garage")
        assertTrue(texts(list).containsAll(listOf("Parking facilities", "Station bike hotel", "Harbour car park")))
        val search = find(list) { it is SearchView } as SearchView
        // Queries are set without submitting, so the list filters on text change. The test waits
        // for an entry to disappear rather than for a submit. The lowercase "harb" still has to
        // match "Harbour car park".
        search.setQuery("harb", false)
        standIn.idleUntil { !texts(list).contains("Resident garage") }
        assertTrue(texts(list).contains("Harbour car park"))
        search.setQuery("garage", false)
        standIn.idleUntil { !texts(list).contains("Harbour car park") }
        search.setQuery("zzz", false)
        // A query that matches nothing shows the empty view.
        standIn.idleUntil { list.findViewById<View>(R.id.emptyView).isShown }
        search.setQuery("", false)
        // Clearing the query must bring the full list back.
        waitForText(standIn, list, "Resident garage")

        click(list, "Resident garage")
        // This facility opens the details screen for facilities without a location, which lists
        // its products.
        val garage = next(list, ParkingFacilityNoLocationDetailsActivity::class.java)
        waitForText(standIn, garage, "Resident permit - Zone B - Harbour")
        click(garage, "Resident permit - Zone A - Centre")
        // A product opens its permit page.
        val page = next(garage, PermitPageActivity::class.java)
        waitForText(standIn, page, "Choose your zone")
    }

    @Test
    fun listFetchesAtMostEveryMinuteUnlessPulledToRefresh() {
        standIn.logIn()
        // Each call builds a new list activity and waits for its content, as reopening the screen
        // would.
        fun open() = Robolectric.buildActivity(SelectParkingFacilityActivity::class.java,
            SelectParkingFacilityActivity.createLaunchIntent(standIn.context)).setup().get().also { list ->
            waitForText(standIn, list, "Resident garage")
        }
        open()
        // The first opening fetches once.
        assertEquals(1, standIn.server.products.facilityFetches())
        val again = open()
        // Reopening within the minute reuses the data, and the fetch count stays at 1.
        assertEquals(1, standIn.server.products.facilityFetches())
        val swipe = find(again) { it is SwipeRefreshLayout } as SwipeRefreshLayout
        // Pull-to-refresh ignores the limit. The test waits for both the second fetch and the
        // spinner stopping, so the next step starts from a settled screen.
        pullToRefresh(again)
        standIn.idleUntil { standIn.server.products.facilityFetches() == 2 && !swipe.isRefreshing }
        // A minute after the last fetch, opening the list fetches again.
        UpdateFrequencyStore(standIn.context).setUpdateTime("KEY_TIME_SINCE_LAST_FACILITY_UPDATE", System.currentTimeMillis() - 60_000)
        open() // shows the list kept in memory at once; the fetch's answer follows
        // Waits for at least a third fetch; the assertion then fails if any extra fetch ran.
        standIn.idleUntil { standIn.server.products.facilityFetches() >= 3 }
        assertEquals(3, standIn.server.products.facilityFetches())
    }
}

/*
 * Drives the side menu's parking-zone and vehicle screens under Robolectric, chaining activities
 * with next, openMain and returnResult from ParkingScreens and reading views with click, find and
 * texts from PaymentScreens. Each test logs in through the StandIn rule first, then opens
 * MainActivity and catches each screen that a click starts, so the steps must run in the order a
 * user would take them. Results are checked both as visible texts and in the stores that the
 * screens fill from standIn's server: ParkingZonePlacesStore, AllParkingZonesStore and
 * VehicleStore.
 */
package no.evralia.cardboard.main.parking

import android.location.Location
import android.widget.EditText
import android.widget.ImageButton
import com.google.android.gms.maps.model.LatLng
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.parking.ParkingScreens.next
import no.evralia.cardboard.main.parking.ParkingScreens.openMain
import no.evralia.cardboard.main.parking.ParkingScreens.returnResult
import no.evralia.cardboard.main.parking.start.StartParkingActivity
import no.evralia.cardboard.main.parking.zone.NearestZoneHelper
import no.evralia.cardboard.main.parking.zone.details.ParkingZoneDetailsActivity
import no.evralia.cardboard.main.parking.zone.details.ParkingZoneMapFragment
import no.evralia.cardboard.main.parking.zone.store.AllParkingZonesStore
import no.evralia.cardboard.main.parking.zone.store.ParkingZonePlacesStore
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.vehicle.VehicleActivity
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The side menu's parking zones (map tap, details, nearest zones) and vehicles (lookup, pick, delete). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ZonesAndVehiclesTest {
    /**
     * JUnit builds a new test instance, and with it a new StandIn, for every test method; the rule
     * wraps each test.
     */
    @get:Rule val standIn = StandIn()

    /**
     * Opens the drawer through the ImageButton described as "Open menu", then clicks the shown
     * item with the given text. The !! fails the test at once if no such button is in the view
     * tree.
     */
    private fun openMenuItem(main: MainActivity, item: String) {
        click(find(main) { it is ImageButton && it.contentDescription == "Open menu" }!!)
        click(main, item)
    }

    @Test
    fun zonesFromTheSideMenuAreDownloadedAndATappedZoneShowsItsDetails() {
        standIn.logIn()
        val main = openMain(standIn)
        openMenuItem(main, "Parking zones")
        val zones = next(main, ParkingZoneDetailsActivity::class.java)
        // The map fragment may not be attached when the activity is returned, so the test waits
        // until the "ZONE_MAP" tag resolves before casting; casting a null here would throw.
        standIn.idleUntil { zones.supportFragmentManager.findFragmentByTag("ZONE_MAP") != null }
        (zones.supportFragmentManager.findFragmentByTag("ZONE_MAP") as ParkingZoneMapFragment).onMapClick(LatLng(55.710, 13.202))
        // The tap must bring up the details of the zone under the point: its number and name, its
        // hourly price and its gates.
        assertTrue(texts(zones).containsAll(listOf("201 · Galjeväng parking garage", "15.00 kr/h", "Gates: Entrance, Exit")))
        // Downloading the zones also fills the place store, and the places are compared in the
        // order the store returns them.
        assertEquals(listOf("Lund Centrum", "Lund Öster"), ParkingZonePlacesStore(standIn.context).getParkingZonePlaces())
    }

    @Test
    fun nearestZonesAreTheOneAroundTheUserOrSeveralAtTheirBorder() {
        standIn.logIn()
        val main = openMain(standIn)
        openMenuItem(main, "Parking zones")
        next(main, ParkingZoneDetailsActivity::class.java)
        // Waits until all three zones are stored, because getZonesNearby works on the list read on
        // the next line and would miss any zone stored later.
        standIn.idleUntil { AllParkingZonesStore(standIn.context).allParkingZones.size == 3 }
        val zones = AllParkingZonesStore(standIn.context).allParkingZones
        // Builds a Location at the given point and maps the zones that getZonesNearby reports to
        // their ids, so each assertion compares plain id lists.
        fun nearby(lat: Double, lon: Double) =
            NearestZoneHelper.getZonesNearby(Location("").apply { latitude = lat; longitude = lon }, zones).map { it.zoneId }
        // A point well inside one zone yields that zone alone.
        assertEquals(listOf("101"), nearby(55.705, 13.188))
        // Inside the hole of zone 101, far from any other zone.
        assertEquals(emptyList<String>(), nearby(55.70425, 13.1905))
        // Just east of where 101 and 102 meet.
        assertEquals(listOf("101", "102"), nearby(55.700, 13.1972))
        // Near a single zone only: no choice is made.
        assertEquals(emptyList<String>(), nearby(55.7125, 13.2025))
    }

    @Test
    fun vehiclesAreAddedWithTheLookedUpDescriptionPickedIntoTheStartFormAndDeleted() {
        standIn.logIn()
        val main = openMain(standIn)
        openMenuItem(main, "My vehicles")
        // The registration number is typed below in lowercase, and the stored vehicle must hold it
        // uppercased.
        val vehicles = next(main, VehicleActivity::class.java)
        (find(vehicles) { it.id == R.id.vehicleRegNumberInput } as EditText).setText("cd67890")
        click(vehicles, "Add vehicle")
        // The add screen finishes once the vehicle is stored, so isFinishing is the signal that
        // the store can be read.
        standIn.idleUntil { vehicles.isFinishing }
        // single() fails unless exactly one vehicle is stored.
        val added = VehicleStore().vehicles.single()
        // The colour is uppercased before comparing, so the check holds whatever case the hex
        // string is stored in. The safe call makes a missing colour fail the comparison instead of
        // throwing.
        assertEquals(listOf("CD67890", "Tesla Model 3", "#F5F5F5"), listOf(added.regNumber, added.name, added.rgbHexColor?.uppercase()))

        click(main, "Start parking")
        val start = next(main, StartParkingActivity::class.java)
        // Clicking the start form's vehicle field opens VehicleActivity as a picker.
        click(find(start) { it.id == R.id.startParkingVehicle }!!)
        val picker = next(start, VehicleActivity::class.java)
        standIn.idleUntil { texts(picker).containsAll(listOf("CD67890", "Tesla Model 3")) }
        click(picker, "CD67890")
        // returnResult hands the picker's result to the start form, which must then show the
        // picked registration.
        returnResult(picker, start)
        assertTrue(texts(start).contains("CD67890"))

        // Reopens the vehicle list from the same main screen through the menu.
        val again = next(main.also { openMenuItem(it, "My vehicles") }, VehicleActivity::class.java)
        standIn.idleUntil { texts(again).contains("CD67890") }
        // find returns the first delete button, which belongs to the only vehicle. click idles the
        // main looper, so the store is read without a further wait.
        click(find(again) { it.id == R.id.vehicleListDeleteButton }!!)
        assertEquals(0, VehicleStore().vehicles.size)
    }
}

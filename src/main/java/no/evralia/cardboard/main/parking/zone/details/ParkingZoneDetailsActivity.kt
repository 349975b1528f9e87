/*
 * Shows a parking zone's details above a map of zones. The zone comes from the intent extras and
 * fills the text panel at once. On first creation the stored zones are refreshed off the main
 * thread, and only then is the map fragment added with the same zone. Location permission results
 * are passed on to that fragment by its tag.
 */
package no.evralia.cardboard.main.parking.zone.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.databinding.ParkingZoneDetailsActivityBinding
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.parking.zone.ParkingZone
import no.evralia.cardboard.main.parking.zone.ParkingZoneBundleManager
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade
import no.evralia.cardboard.utils.setVisible
import no.evralia.parko.lund.R

/** Map of all parking zones; tapping a zone shows its name, prices and other information. */
class ParkingZoneDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ParkingZoneDetailsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ParkingZoneDetailsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val zone = ParkingZoneBundleManager.extractParkingZone(intent.extras)
        // This runs only on first creation; after recreation the fragment manager brings back the
        // map fragment it already holds.
        if (savedInstanceState == null) {
            // The map draws the stored zones, so they are downloaded first (the stored ones stay on failure).
            lifecycleScope.launch {
                val zonesFacade = ParkingZonesFacade(this@ParkingZoneDetailsActivity, ClientServicesStore(this@ParkingZoneDetailsActivity).zonesService)
                // runCatching swallows any fetch failure, so the map is still added.
                withContext(Dispatchers.IO) { runCatching { zonesFacade.fetchZones() } }
                // The commit waits for the fetch and can come after the activity has saved its
                // state; commitAllowingStateLoss avoids the exception a plain commit would throw
                // then.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.parkingZoneMapContainer, ParkingZoneMapFragment.getInstance(zone, true), MAP_TAG)
                    .commitAllowingStateLoss()
            }
        }
        zone?.let { setSelectedParkingZone(it) }
    }

    fun setSelectedParkingZone(parkingZone: ParkingZone) {
        // A null displayId falls back to zoneId and null parts are dropped, so displayId null,
        // zoneId "12" and name "Centrum" give "12 · Centrum".
        binding.parkingZoneName.text = listOfNotNull(parkingZone.displayId ?: parkingZone.zoneId, parkingZone.name).joinToString(" · ")
        show(binding.parkingZonePrice, parkingZone.priceInformation)
        show(binding.parkingZoneOtherInfo, parkingZone.otherInformation)
    }

    private fun show(view: TextView, text: String?) {
        view.text = text
        // Hides the view for null, empty or whitespace-only text, so no blank line is left.
        view.setVisible(!text.isNullOrBlank())
    }

    /** The map fragment asks for the location permission through this activity. */
    @Deprecated("Forwarded to the map fragment")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // While the fetch is still running no fragment has this tag, so the result is not passed
        // on.
        supportFragmentManager.findFragmentByTag(MAP_TAG)?.let {
            @Suppress("DEPRECATION")
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        private const val MAP_TAG = "ZONE_MAP"

        @JvmStatic
        fun createLaunchIntent(context: Context, parkingZone: ParkingZone?): Intent =
            Intent(context, ParkingZoneDetailsActivity::class.java).putExtras(ParkingZoneBundleManager.createBundle(parkingZone))
    }
}

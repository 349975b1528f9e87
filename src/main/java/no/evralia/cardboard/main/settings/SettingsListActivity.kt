/*
 * Builds the settings list screen. onCreate inflates the view binding, then adds a floating back
 * button and wires the parking-assistant row. The row opens the parking-assistant settings screen,
 * and it is wired only while the beacon scanner facade reports beacons enabled. Other screens open
 * this one through the explicit intent from createLaunchIntent.
 */
package no.evralia.cardboard.main.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.tortevio.beacon.impl.BeaconScannerFacade
import no.evralia.cardboard.beacon.settings.ParkingAssistantSettingsActivity
import no.evralia.cardboard.databinding.SettingsListActivityBinding
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class SettingsListActivity : AppCompatActivity() {
    private lateinit var binding: SettingsListActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set before addActions and addListItems run, because both read it.
        // Touching the lateinit field earlier throws UninitializedPropertyAccessException.
        binding = SettingsListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addActions()
        addListItems()
    }

    private fun addListItems() {
        // When beacons are disabled, no listener is set, so tapping the container starts nothing.
        if (shouldShowParkingAssistant())
            binding.parkingAssistantContainer.setOnClickListener {
                startActivity(ParkingAssistantSettingsActivity.createLaunchIntent(this))
            }
    }

    private fun shouldShowParkingAssistant() = BeaconScannerFacade.beaconsEnabled()

    private fun addActions() {
        val backAction = ParkoFloatingActionButton(this)
        backAction.text = getString(R.string.back)
        backAction.setImageDrawable(ContextCompat.getDrawable(backAction.context, R.drawable.ic_btn_back))
        backAction.setClickListener { onBackPressed() }
        binding.actionContentContainer.addOrUpdateFloatingAction(backAction)
    }

    companion object {
        fun createLaunchIntent(context: Context) = Intent(context, SettingsListActivity::class.java)
    }
}

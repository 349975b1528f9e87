/*
 * Shows the details of one parking facility that is passed in through the launch intent, on a
 * screen that has no device location. createLaunchIntent stores the facility as an extra. onCreate
 * reads it back and binds it to the details view, with this activity as the view's callback. A
 * floating back button is always added. Clicking a permit page element that has a path opens the
 * permit page, list presses do nothing, and no distance text is offered.
 */
package no.evralia.cardboard.main.parkingfacility

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import no.evralia.cardboard.databinding.ParkingFacilityNoLocationDetailsActivityBinding
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityBottomSheetCallback
import no.evralia.cardboard.permit.PermitPageActivity
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class ParkingFacilityNoLocationDetailsActivity : AppCompatActivity(), ParkingFacilityBottomSheetCallback {


    companion object {
        private const val EXTRA_KEY_PARKING_FACILITY = "EXTRA_KEY_PARKING_FACILITY"

        /**
         * Launching through this keeps the extra key in step with the one onCreate reads with
         * getSerializable.
         */
        fun createLaunchIntent(context: Context, parkingFacility: ParkingFacility): Intent {
            val intent = Intent(context, ParkingFacilityNoLocationDetailsActivity::class.java)
            intent.putExtra(EXTRA_KEY_PARKING_FACILITY, parkingFacility)
            return intent
        }
    }

    private lateinit var binding: ParkingFacilityNoLocationDetailsActivityBinding

    private var parkingFacility: ParkingFacility? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ParkingFacilityNoLocationDetailsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // If the extra is absent, the details view is left unbound and without callbacks, but the
        // back button below is still added.
        val parkingFacility = intent.extras?.getSerializable(EXTRA_KEY_PARKING_FACILITY) as ParkingFacility?

        if (parkingFacility != null) {
            this.parkingFacility = parkingFacility
            binding.parkingFacilityDetailsView.callbacks = this
            binding.parkingFacilityDetailsView.bindParkingFacility(parkingFacility)

        }
        binding.parkingFacilityDetailsView.addOrUpdateFloatingAction(createBackButton())
    }

    private fun createBackButton(): ParkoFloatingActionButton =
        ParkoFloatingActionButton(this).apply {
            setText(getString(R.string.back))
            setImageDrawable(
                ContextCompat.getDrawable(this@ParkingFacilityNoLocationDetailsActivity, R.drawable.ic_btn_back)
            )
            // The button hands off to the activity's normal back handling, which this class does
            // not override.
            setClickListener {
                onBackPressed()
            }
        }

    override fun onElementClicked(element: PermitPageElement) {
        // Elements without a path are ignored, so nothing is launched for them.
        element.path?.let {
            startActivityForResult(
                PermitPageActivity.createLaunchIntent(this, it),
                103
            )
        }
    }


    override fun onListPressed() = Unit

    /**
     * Returns null for every location, so no distance text is produced on this screen.
     */
    override fun getFormattedDistanceForLocation(latLng: LatLng?): String? = null
}

/*
 * Shows one charging zone's name, its parking price text when there is any, and a vertical list of
 * its connectors. Tapping a connector passes it back to the host SelectChargingZoneActivity.
 */
package no.evralia.cardboard.main.charging.zone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import no.evralia.cardboard.databinding.SelectChargingZoneConnectorBinding
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.charging.view.list.ChargingConnectorListAdapter
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItem
import no.evralia.parko.lund.R

/**
 * selectedItem may be null, as when the system recreates the fragment; the name, details and
 * connector list then show no zone data.
 */
class SelectChargingConnectorFragment(private val selectedItem: ChargingZoneListItem? = null) : Fragment(), OnConnectorSelectedCallback {

    /**
     * Assigned in onCreateView, so reading it any earlier throws.
     */
    private lateinit var binding: SelectChargingZoneConnectorBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectChargingZoneConnectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.locationName.text = selectedItem?.chargingZone?.name

        // The details view is set only when the price information is non-null and non-empty;
        // otherwise it is left untouched.
        selectedItem?.chargingZone?.parkingPriceInformation?.let {
            if (it.isNotEmpty()) {
                binding.locationDetails.text = getString(R.string.start_charging_parking_price_explanation, it)
            }
        }

        setListAdapter()
    }

    private fun setListAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        binding.chargingLocationsRecyclerView.layoutManager = layoutManager
        // The adapter gets the zone, which may be null, and this fragment as its callback, so
        // connector taps arrive in onConnectorItemClicked.
        binding.chargingLocationsRecyclerView.adapter = ChargingConnectorListAdapter(selectedItem?.chargingZone, this)
    }

    /**
     * Requires the fragment to be attached to a SelectChargingZoneActivity; any other host makes
     * this cast throw.
     */
    override fun onConnectorItemClicked(item: Connector) {
        (activity as SelectChargingZoneActivity).connectorSelected(item)
    }
}

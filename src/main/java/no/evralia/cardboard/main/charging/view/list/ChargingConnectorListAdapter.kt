/*
 * Lists the connectors of one zone, each row with id, type and tariff plus a status text and icon
 * from ConnectorStatusHelper. The connector list is read once at construction and there is no
 * method to change it, so showing a changed zone means creating a new adapter. A tap changes the
 * Connector object itself before the callback gets it, so any other holder of that instance sees
 * the new chargingZoneId.
 */
package no.evralia.cardboard.main.charging.view.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.ConnectorListItemBinding
import no.evralia.cardboard.main.charging.domain.ChargingZone
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.charging.domain.ConnectorStatus
import no.evralia.cardboard.main.charging.zone.OnConnectorSelectedCallback
import no.evralia.cardboard.utils.ConnectorStatusHelper

/**
 * The connectors of one charging zone with their status. The picked connector gets the zone id,
 * which starting a charge needs.
 */
class ChargingConnectorListAdapter(
    private val chargingZone: ChargingZone?,
    private val callback: OnConnectorSelectedCallback
) : RecyclerView.Adapter<ChargingConnectorListAdapter.ConnectorViewHolder>() {

    class ConnectorViewHolder(val binding: ConnectorListItemBinding) : RecyclerView.ViewHolder(binding.connectorListItemContentRoot)

    /**
     * A null zone, null chargePoints or null connectors all give an empty list and so no rows.
     */
    private val connectors: List<Connector> = chargingZone?.takeIf { it.chargePoints != null }?.connectors.orEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectorViewHolder =
        ConnectorViewHolder(ConnectorListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ConnectorViewHolder, position: Int) {
        val connector = connectors[position]
        val binding = holder.binding
        // A missing status is treated as UNKNOWN, so the helpers always get a value.
        val status = connector.connectorStatus ?: ConnectorStatus.UNKNOWN
        binding.connectorListItemTitle.text = connector.id
        // Nulls are dropped, e.g. type "CCS" with no tariff shows just "CCS".
        binding.connectorListItemSubtitle.text = listOfNotNull(connector.type, connector.tariffDefinition).joinToString(" · ")
        binding.connectorStatusText.setText(ConnectorStatusHelper.getStringResourceForStatus(status))
        binding.connectorIcon.setImageResource(ConnectorStatusHelper.getDrawableResourceForStatus(status))
        binding.connectorListItemContentRoot.setOnClickListener {
            connector.chargingZoneId = chargingZone?.id
            callback.onConnectorItemClicked(connector)
        }
    }

    override fun getItemCount(): Int = connectors.size
}

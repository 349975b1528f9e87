/*
 * Keeps every zone in allItems and the rows on screen in shownItems; refresh rebuilds shownItems
 * from the current filter and, when a location is known, orders them by distance. setFilter and
 * updateLocation both refresh and then redraw the whole list. Each row is three text lines built
 * in code, and a tap hands the whole list item, not just its zone, to the listener.
 */
package no.evralia.cardboard.main.charging.view.list

import android.graphics.Typeface
import android.location.Location
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.cardboard.utils.location.distanceTo
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.utils.toLatLng
import no.evralia.parko.lund.R

/**
 * Charging zones (name, operator, distance, number of working connectors), nearest first when a
 * location is known. The search filter keeps zones whose name or connectors match.
 */
class ChargingZoneListAdapter(private val listener: ChargingZoneListListener, private var location: Location?) :
    RecyclerView.Adapter<ChargingZoneListAdapter.ZoneViewHolder>() {

    class ZoneViewHolder(val row: LinearLayout, val title: TextView, val subtitle: TextView, val details: TextView) :
        RecyclerView.ViewHolder(row)

    private var allItems: List<ChargingZoneListItem> = emptyList()
    private var shownItems: List<ChargingZoneListItem> = emptyList()
    private var filter: String = ""

    fun setChargingZoneItems(items: List<ChargingZoneListItem>) {
        allItems = ArrayList(items)
        refresh()
    }

    fun setFilter(text: String) {
        filter = text
        refresh()
        notifyDataSetChanged()
    }

    fun updateLocation(location: Location) {
        this.location = location
        refresh()
        notifyDataSetChanged()
    }

    /**
     * Checks the filtered list, so it is true when the filter matches nothing even though zones
     * exist.
     */
    fun isEmpty(): Boolean = shownItems.isEmpty()

    private fun refresh() {
        // Read into a local val so it can be smart-cast to non-null inside the sort lambda.
        val here = location
        val matching = allItems.filter { it.matchesFilter(filter) }
        // Without a location the filtered order stays; with one, zones lacking a location get
        // Float.MAX_VALUE and sort last, e.g. 300 m, none, 120 m becomes 120 m, 300 m, none.
        shownItems = if (here == null) matching
        else matching.sortedBy { item -> item.chargingZone.location?.let { here.distanceTo(it) } ?: Float.MAX_VALUE }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        val context = parent.context
        val padding = convertDpToPixel(16, context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // Rows are created without a parent, so these params make each one span the list
            // width.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isClickable = true
        }
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val subtitle = TextView(context)
        val details = TextView(context)
        row.addView(title)
        row.addView(subtitle)
        row.addView(details)
        return ZoneViewHolder(row, title, subtitle, details)
    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        val item = shownItems[position]
        val zone = item.chargingZone
        val context = holder.row.context
        holder.title.text = zone.title
        holder.subtitle.text = zone.operator?.name
        holder.subtitle.setVisible(!zone.operator?.name.isNullOrBlank())
        val connectors = context.getString(R.string.charging_zone_functional_connectors, zone.totalFunctionalConnectorCount)
        // A zone without a location gives null here, which listOfNotNull drops, leaving only the
        // connector count.
        val distance = zone.location?.toLatLng()?.distanceTo(location)
        holder.details.text = listOfNotNull(connectors, distance).joinToString(" · ")
        holder.row.setOnClickListener { listener.onFacilityItemClicked(item) }
    }

    override fun getItemCount(): Int = shownItems.size
}

/*
 * Lists parking facilities for browsing and search. setParkingFacilities sorts the full list once,
 * by distance from the last location given to setLocation or else by name, and keeps a filtered
 * copy. onQueryChanged refilters that sorted list, so a search never changes the order. Rows are
 * built in code and bound from the filtered list, and a tap reaches the listener by one of two
 * callbacks, depending on whether the facility has coordinates.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.graphics.Typeface
import android.location.Location
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.main.parking.zone.list.MatchMarker
import no.evralia.cardboard.main.parkingfacility.domain.ParkingFacility
import no.evralia.cardboard.main.parkingfacility.interfaces.ParkingFacilityListListener
import no.evralia.cardboard.utils.PermitCategoryIconSelector
import no.evralia.cardboard.utils.convertDpToPixel
import no.evralia.cardboard.utils.location.distanceTo
import no.evralia.cardboard.utils.setVisible

/**
 * Facility rows (icon, name, address, distance). Sorted by distance when a location is known,
 * else by name; a search query keeps the rows whose name or address contains it.
 */
class ParkingFacilityListAdapter(private val listener: ParkingFacilityListListener) :
    RecyclerView.Adapter<ParkingFacilityListAdapter.FacilityViewHolder>() {

    class FacilityViewHolder(val row: LinearLayout, val icon: ImageView, val name: TextView, val address: TextView, val distance: TextView) :
        RecyclerView.ViewHolder(row)

    /**
     * The location is read only when facilities are sorted, so setLocation must come before
     * setParkingFacilities to get distance order.
     */
    private var location: Location? = null
    private var allFacilities: List<ParkingFacility> = emptyList()
    /**
     * The sorted list narrowed by the current query; it backs the positions and the item count.
     */
    private var shownFacilities: List<ParkingFacility> = emptyList()
    private var query: String = ""

    fun setLocation(location: Location?) {
        this.location = location
    }

    fun setParkingFacilities(facilities: List<ParkingFacility>) {
        allFacilities = sort(facilities)
        // Filters with the query already held, so a new list keeps an active search; observers are
        // not notified here.
        shownFacilities = filter(allFacilities)
    }

    /** Filters the rows and reports the result to the listener. */
    fun onQueryChanged(query: CharSequence): List<ParkingFacility> {
        this.query = query.toString()
        shownFacilities = filter(allFacilities)
        notifyDataSetChanged()
        listener.onQueryResult(shownFacilities)
        return shownFacilities
    }

    /**
     * Checks the unfiltered list, so it stays false when the search alone hides every row.
     */
    fun facilityListEmpty(): Boolean = allFacilities.isEmpty()

    private fun filter(facilities: List<ParkingFacility>) = facilities.filter {
        // A blank query matches every facility; otherwise the name or the address must contain it,
        // ignoring case.
        MatchMarker.textMatchesFilter(it.name, query) || MatchMarker.textMatchesFilter(it.address, query)
    }

    private fun sort(facilities: List<ParkingFacility>): List<ParkingFacility> {
        // Without a location, the order is alphabetical by lowercased name.
        val here = location ?: return facilities.sortedBy { it.name.lowercase() }
        // Facilities without coordinates get Float.MAX_VALUE and sort last, keeping their input
        // order because sortedBy is stable; facilities at 1200 m, with no coordinates and at 300 m
        // come out as 300 m, 1200 m, then the one with no coordinates.
        return facilities.sortedBy { facility ->
            facility.latLng?.let { latLng ->
                val result = FloatArray(1)
                // The distance in metres is written into result[0].
                Location.distanceBetween(here.latitude, here.longitude, latLng.latitude, latLng.longitude, result)
                result[0]
            } ?: Float.MAX_VALUE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilityViewHolder {
        val context = parent.context
        val padding = convertDpToPixel(16, context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isClickable = true
        }
        val iconSize = convertDpToPixel(32, context)
        val icon = ImageView(context)
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, 0)
        }
        val name = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val address = TextView(context)
        val distance = TextView(context)
        texts.addView(name)
        texts.addView(address)
        row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        // A width of 0 with weight 1 lets the texts take all the width that the icon and the
        // distance leave.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(distance)
        return FacilityViewHolder(row, icon, name, address, distance)
    }

    override fun onBindViewHolder(holder: FacilityViewHolder, position: Int) {
        val facility = shownFacilities[position]
        holder.icon.setImageDrawable(PermitCategoryIconSelector.getListIconDrawable(facility.offerType, holder.row.context))
        holder.name.text = facility.name
        holder.address.text = facility.address
        holder.address.setVisible(!facility.address.isNullOrBlank())
        // Empty when the facility has no coordinates or distanceTo gives null.
        holder.distance.text = facility.latLng?.distanceTo(location) ?: ""
        holder.row.setOnClickListener {
            // The branch depends on whether both latitude and longitude are present.
            if (facility.hasLocationData()) listener.onParkingFacilityWithLocationClicked(facility)
            else listener.onParkingFacilityWithoutLocationClicked(facility)
        }
    }

    override fun getItemCount(): Int = shownFacilities.size
}

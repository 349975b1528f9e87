/*
 * Shows charging zones for selection in a list with swipe-to-refresh, hiding the keyboard when the
 * user scrolls down. The host SelectChargingZoneActivity gets refresh requests and zone taps, and
 * its presenter is initialised from onStart. Public methods let the host show or hide progress,
 * fill the list, toggle the empty view, filter by text and sort by location. Zone lists go through
 * ChargingZoneListItemController, which builds the items the shared adapter displays.
 */
package no.evralia.cardboard.main.charging.zone

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.SelectChargingZoneLocationBinding
import no.evralia.cardboard.main.charging.domain.ChargingZone
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListAdapter
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItem
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItemController
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListListener
import no.evralia.cardboard.utils.SwipeRefreshColorScheme
import no.evralia.cardboard.utils.location.LocationProviderWithStaticLocation

class SelectChargingLocationFragment : Fragment(), ChargingZoneListListener {

    private lateinit var binding: SelectChargingZoneLocationBinding

    /**
     * Built on first access, using the last known location read at that moment; requireContext
     * means that first access must happen while the fragment is attached.
     */
    private val listAdapter: ChargingZoneListAdapter by lazy {
        ChargingZoneListAdapter(
            this,
            LocationProviderWithStaticLocation.getLastKnowLocationFromProvider(requireContext())
        )
    }

    /**
     * Wraps the same adapter, so first touching the controller also creates the adapter.
     */
    private val listItemsController: ChargingZoneListItemController by lazy { ChargingZoneListItemController(listAdapter) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectChargingZoneLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFacilityList()
        configureSwipeToRefresh()
    }

    /**
     * Runs on every start, after onViewCreated has set up the list, so the presenter can use the
     * views right away.
     */
    override fun onStart() {
        super.onStart()

        (activity as SelectChargingZoneActivity).initializePresenter()
    }

    private fun configureSwipeToRefresh() {
        binding.chargingLocationsSwipeView.setColorSchemeResources(*SwipeRefreshColorScheme.create())
        binding.chargingLocationsSwipeView.setOnRefreshListener {
            (activity as SelectChargingZoneActivity).refreshList()
        }
    }

    private fun initFacilityList() {
        binding.chargingLocationsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.chargingLocationsRecyclerView.adapter = listAdapter
        // Scrolling content upward (dy = 12) hides the keyboard; dy = 0 or a negative dy does not.
        binding.chargingLocationsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    hideSoftKeyboard(recyclerView.windowToken)
                }
            }
        })
    }

    fun wereListItemsCreated(): Boolean {
        return listItemsController.itemsWasCreated()
    }

    /**
     * Both the controller and the adapter get the same search text, so the items built and the
     * items shown match the filter.
     */
    fun setFilters(searchText: String) {
        listItemsController.setFilter(searchText)
        listAdapter.setFilter(searchText)
    }

    private fun hideSoftKeyboard(binder: IBinder) {
        // When the fragment is detached, activity is null, the safe cast yields null and nothing
        // is hidden.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
        (imm as InputMethodManager?)?.hideSoftInputFromWindow(binder, 0)
    }

    fun hideProgress() {
        // View.post runs the change on the UI thread, so this and showProgress can be called from
        // any thread.
        binding.chargingLocationsSwipeView.post {
            binding.chargingLocationsSwipeView.isRefreshing = false
        }
    }

    fun showProgress() {
        binding.chargingLocationsSwipeView.post {
            binding.chargingLocationsSwipeView.isRefreshing = true
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun populateList(chargingZoneList: List<ChargingZone>) {
        // Items are rebuilt through the controller, then the whole list is redrawn; the lint
        // suppression covers the full-refresh call.
        listAdapter.setChargingZoneItems(createListItems(chargingZoneList))
        listAdapter.notifyDataSetChanged()
    }

    private fun createListItems(list: List<ChargingZone>): List<ChargingZoneListItem> {
        // createItems fills the controller's items, which are then returned as the new list.
        listItemsController.createItems(list)
        return listItemsController.items
    }

    fun updateEmptyListLayoutVisibility() {
        // Reflects the adapter only at call time; the view does not update itself when the list or
        // filter changes later.
        binding.chargingLocationsEmptyView.visibility = (if (listAdapter.isEmpty()) View.VISIBLE else View.GONE)
    }

    /**
     * The adapter takes the new location and does any reordering itself.
     */
    fun sortListByLocation(location: Location) {
        listAdapter.updateLocation(location)
    }

    /**
     * Needs the same SelectChargingZoneActivity host as the other casts here.
     */
    override fun onFacilityItemClicked(item: ChargingZoneListItem) {
        (activity as SelectChargingZoneActivity).zoneSelected(item)
    }
}

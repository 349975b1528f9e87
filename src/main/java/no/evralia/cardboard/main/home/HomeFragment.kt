/*
 * Hosts the home screen's views and hands almost all logic to HomeFragmentPresenter, which is
 * built anew in onViewCreated for each view. DataUpdaterViewModel LiveData updates for parkings,
 * permits and waitlist offers go to the presenter. Push and beacon broadcasts also reach the
 * presenter, but only while the fragment is between onStart and onStop. The presenter calls back
 * through the View contract to show dialogs, toasts and visibility changes and to start screens
 * for a result. Those results come back through onActivityResult into
 * presenter.handleActivityResult. Because presenter is lateinit, any call that reaches it before
 * onViewCreated throws.
 */
package no.evralia.cardboard.main.home

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import no.evralia.cardboard.beacon.BeaconNotificationManager
import no.evralia.cardboard.databinding.HomeFragmentBinding
import no.evralia.cardboard.intro.fragment.NoScrollViewPager
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.charging.StartChargingActivity
import no.evralia.cardboard.main.home.presenter.HomeFragmentContract
import no.evralia.cardboard.main.home.presenter.HomeFragmentPresenter
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.start.StartParkingActivity
import no.evralia.cardboard.main.product.permit.PermitDialogMessage
import no.evralia.cardboard.main.product.permit.view.BikeGateListDialogFragment
import no.evralia.cardboard.push.broadcast.PushEventBroadcaster
import no.evralia.cardboard.push.message.ChargingPushEvent
import no.evralia.cardboard.push.message.ParkingPushEvent
import no.evralia.cardboard.utils.Action
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.BottomSheetListDialogFragment
import no.evralia.cardboard.view.SlideToUnlockWidget
import no.evralia.cardboard.view.action_button.ActionContentPagerAdapter
import no.evralia.cardboard.view.action_button.ActionContentPagerListener
import no.evralia.parko.lund.R

/**
 * The home screen inside MainActivity: the card list, the empty state and the action-button
 * strip. It hosts HomeFragmentPresenter, starts the screens whose results the presenter handles
 * (request codes 101-107) and forwards push and beacon broadcasts to it.
 */
class HomeFragment : Fragment(), HomeFragmentContract.View, ActionContentPagerListener {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so callbacks that can arrive later check _binding directly.
     */
    private var _binding: HomeFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * The factory needs a Context, so it is resolved lazily on first access, which happens when
     * the presenter is constructed in onViewCreated.
     */
    private val dataUpdaterViewModel: DataUpdaterViewModel by viewModels { DataUpdaterViewModel.getViewModelFactory(requireContext()) }
    /**
     * Assigned once per view creation. A recreated view gets a fresh presenter, and the old one is
     * no longer referenced here.
     */
    lateinit var presenter: HomeFragmentPresenter
        private set

    /**
     * Only ParkingPushEvent and ChargingPushEvent are forwarded. Any other result of extractEvent
     * falls into the else branch and is ignored.
     */
    private val pushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (val event = PushEventBroadcaster.extractEvent(intent.extras)) {
                is ParkingPushEvent -> presenter.onParkingPushEvent(event)
                is ChargingPushEvent -> presenter.onChargingPushEvent(event)
                else -> Unit
            }
        }
    }

    /**
     * Broadcast beacon extras take the same path as the extras of the launch intent.
     */
    private val beaconReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = handleBeaconExtras(intent.extras)
    }

    /**
     * The cast throws if this fragment is placed in any activity other than MainActivity.
     */
    override val parentActivity: MainActivity
        get() = requireActivity() as MainActivity

    /**
     * Reads through binding, so it is only valid while the view exists.
     */
    override val actionContentViewPager: NoScrollViewPager
        get() = binding.homeActionPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HomeFragmentBinding.inflate(inflater, container, false)
        binding.homeActionPager.adapter = ActionContentPagerAdapter(this)
        // Each tap advances the action pager by one page from its current item.
        binding.homeMoreActionsButton.setOnClickListener { binding.homeActionPager.currentItem = binding.homeActionPager.currentItem + 1 }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before the observers below are attached, because each observer
        // calls into it.
        presenter = HomeFragmentPresenter(requireContext(), this, ClientServicesStore(requireContext()), dataUpdaterViewModel)
        presenter.init(binding.homeCardList, binding.homeNoContentView)
        // The observers are bound to viewLifecycleOwner, so they stop with the view and are
        // attached again on the next onViewCreated.
        dataUpdaterViewModel.updatedParkings.observe(viewLifecycleOwner) { presenter.addOrUpdateParking(it) }
        // The emitted value is ignored. addPermitCards reloads the permits from the cache instead.
        dataUpdaterViewModel.updatedPermits.observe(viewLifecycleOwner) { presenter.addPermitCards() }
        dataUpdaterViewModel.updatedWaitlistReservationOffers.observe(viewLifecycleOwner) { presenter.onAddWaitlistReservationOffers(it) }
        dataUpdaterViewModel.runPeriodicUpdates(viewLifecycleOwner.lifecycle)
        // The activity intent is not cleared here, so its beacon extras are handled again every
        // time the view is recreated.
        handleBeaconExtras(requireActivity().intent.extras)
    }

    /** Beacon extras come with the launch intent (notification tap) or as a broadcast. */
    fun handleBeaconExtras(extras: Bundle?) {
        // A missing bundle, or a call after the view was destroyed, does nothing.
        if (extras == null || _binding == null) return
        // Both keys can be present in one bundle. In that case the zone-entered handler runs
        // first, then the card removal.
        if (extras.containsKey(BeaconNotificationManager.EXTRA_ENTERED_BEACON_ZONE)) presenter.onEnteredBeaconZone(extras)
        if (extras.containsKey(BeaconNotificationManager.EXTRA_REMOVE_BEACON_EVENT_CARD)) presenter.onRemoveBeaconCard(extras)
    }

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside the app.
        ContextCompat.registerReceiver(context, pushReceiver, IntentFilter(PushEventBroadcaster.ACTION_PUSH_EVENT), ContextCompat.RECEIVER_NOT_EXPORTED)
        val beaconFilter = IntentFilter().apply {
            addAction(BeaconNotificationManager.ACTION_ENTERED_BEACON_ZONE)
            addAction(BeaconNotificationManager.ACTION_REMOVE_BEACON_CARD)
        }
        ContextCompat.registerReceiver(context, beaconReceiver, beaconFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Runs after both receivers are registered, so events arriving during presenter start-up
        // are not missed.
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStop() {
        // The presenter stops before the receivers go, mirroring onStart in reverse.
        // unregisterReceiver throws if the receiver was not registered, so these calls rely on the
        // matching onStart.
        presenter.onStop()
        requireContext().unregisterReceiver(pushReceiver)
        requireContext().unregisterReceiver(beaconReceiver)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that nothing keeps the destroyed view hierarchy alive.
        _binding = null
    }

    @Deprecated("Results of the screens started for the home cards")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is forwarded unfiltered. The presenter decides which codes it
        // handles, such as 101 and 105 used below.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun handleError(exception: Exception) {
        // A new ErrorHandler is built for each error, tied to the current context.
        ErrorHandler(requireContext()).handleError(exception)
    }

    /** checkForActivePermit is passed by callers but needs no extra check here. */
    override fun startActivityWithExpectedResult(intent: Intent, requestCode: Int, options: ActivityOptionsCompat?, checkForActivePermit: Boolean) {
        // The options become a Bundle, or null when no options are given. checkForActivePermit is
        // not used.
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode, options?.toBundle())
    }

    override fun updateNoProductsVisibility(hideNoProductsView: Boolean) {
        // true: there are cards, so the empty state is removed.
        binding.homeNoContentView.setVisible(!hideNoProductsView)
    }

    override fun showPermitRealtimeDialog(realtimePermitDialog: PermitDialogMessage) {
        // The non-null content parts are joined with a blank line. For example, bigContent "A" and
        // smallContent "B" give "A\n\nB". With only one part, that part is shown alone, and with
        // neither part the message is empty.
        AlertDialog.Builder(requireContext())
            .setTitle(realtimePermitDialog.title)
            .setMessage(listOfNotNull(realtimePermitDialog.bigContent, realtimePermitDialog.smallContent).joinToString("\n\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showUnlockParkingFacilityGateDialog(parking: Parking) {
        // A parking without gates shows no dialog at all.
        val gates = parking.gates ?: return
        BikeGateListDialogFragment.newInstance(gates, object : BottomSheetListDialogFragment.DialogCallback<String> {
            override fun onBottomDialogClose() = Unit

            override fun onBottomDialogItemClicked(item: String) {
                // The selected gate string and the parking id go to the presenter. Closing the
                // sheet without a choice does nothing.
                presenter.onParkingFacilityGateSelected(parking.parkingId, item)
            }
        }).show(childFragmentManager, "GATES")
    }

    override fun requestLocationPermission(slideToUnlockWidget: SlideToUnlockWidget) {
        // The slider is reset before the permission prompt appears, so it does not stay in its
        // unlocked position.
        slideToUnlockWidget.reset()
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST_CODE)
    }

    override fun showLocationServicesDisabled(slideToUnlockWidget: SlideToUnlockWidget) {
        slideToUnlockWidget.reset()
        Toast.makeText(requireContext(), R.string.location_services_disabled, Toast.LENGTH_LONG).show()
    }

    override fun <E> handleUnlockError(exception: Exception, onPositiveCallback: () -> E, slideToUnlockWidget: SlideToUnlockWidget) {
        slideToUnlockWidget.reset()
        // The negative action is empty, and the positive action runs onPositiveCallback and
        // discards its return value. HomeFragmentPermitPresenter passes a retry of the failed
        // update here.
        ErrorHandler(requireContext()).handleError(exception, Action { }, Action { onPositiveCallback() })
    }

    override fun onFacilityGateOpenSuccess() {
        Toast.makeText(requireContext(), R.string.parking_facility_gate_opened, Toast.LENGTH_SHORT).show()
    }

    override fun startParkingActivity() {
        // Request code 101 must match the code that presenter.handleActivityResult expects for the
        // parking screen.
        startActivityWithExpectedResult(StartParkingActivity.createLaunchIntent(requireContext()), 101, null, false)
    }

    override fun startChargingActivity() {
        // Request code 105 identifies the charging screen's result.
        startActivityWithExpectedResult(StartChargingActivity.createLaunchIntent(requireContext()), 105, null, false)
    }

    override fun updateToolbarBehaviour(collapsed: Boolean) {
        parentActivity.setToolbarCollapsed(collapsed)
    }

    override fun configureMoreActionsButton(visible: Boolean) {
        // Does nothing once the view is gone, because the presenter may call this after
        // onDestroyView.
        _binding?.homeMoreActionsButton?.setVisible(visible)
    }

    private companion object {
        /**
         * Used only as the request code of the location permission prompt.
         */
        const val LOCATION_REQUEST_CODE = 3
    }
}

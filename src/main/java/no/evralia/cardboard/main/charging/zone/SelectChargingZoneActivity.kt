/*
 * Runs a two-step picker in one fragment container: a location list where the user filters and
 * picks a charging zone, then a connector list for that zone. A lazily built presenter fetches
 * zones and the device location and calls back into populateList, sortListByLocation,
 * showProgress, hideProgress and the error toast. Connector taps go to the presenter, and
 * finishWithResult packs a chosen connector into an OK result for the caller. The presenter starts
 * only when initializePresenter is called, not in onCreate; it is stopped in onStop and
 * unsubscribed in onDestroy.
 */
package no.evralia.cardboard.main.charging.zone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import no.evralia.cardboard.databinding.SelectChargingZoneActivityBinding
import no.evralia.cardboard.main.charging.comm.ChargingZoneFacade
import no.evralia.cardboard.main.charging.domain.ChargingZone
import no.evralia.cardboard.main.charging.domain.Connector
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItem
import no.evralia.cardboard.utils.applyFinishActivityTransitionSlidingOutFromLeft
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.location.LocationProviderWithStaticLocation
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

class SelectChargingZoneActivity : AppCompatActivity() {
    private lateinit var binding: SelectChargingZoneActivityBinding
    /**
     * One instance is created here and re-shown by openLocationFragment, rather than building a
     * new list fragment each time.
     */
    private val locationFragment = SelectChargingLocationFragment()
    /**
     * Null until a zone is picked; each zoneSelected call replaces it with a new fragment.
     */
    private var connectorFragment: SelectChargingConnectorFragment? = null
    /**
     * Lazy, so the presenter is built on first use, once the Activity can serve as a Context; it
     * receives this activity to call back into.
     */
    private val selectChargingZonePresenter: SelectChargingZonePresenter by lazy {
        SelectChargingZonePresenter(
            this, ChargingZoneFacade(this),
            LocationProviderWithStaticLocation(this), ErrorHandler(this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelectChargingZoneActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupInitialFragment()
        configureSearchView()

        window.decorView.setBackgroundColor(
            ContextCompat.getColor(this, R.color.white)
        )

        addActions()
        addKeyboardListener()
    }

    /**
     * Callers must invoke this to start fetching, since onCreate never touches the presenter.
     */
    fun initializePresenter() {
        selectChargingZonePresenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        selectChargingZonePresenter.onStop()
    }

    override fun onDestroy() {
        selectChargingZonePresenter.unSubscribe()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        applyFinishActivityTransitionSlidingOutFromLeft()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    private fun configureSearchView() {
        binding.searchBar.selectZoneSearchFilter.hint =
            getString(R.string.charging_zone_picker_hint)
        binding.searchBar.selectZoneSearchFilter.inputType =
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // A password variation can switch the field to a monospace font, so the default typeface
        // is set back explicitly.
        binding.searchBar.selectZoneSearchFilter.setTypeface(Typeface.DEFAULT)
        binding.searchBar.selectZoneSearchFilter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Nothing
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A change that removes nothing and inserts nothing, such as setting an empty
                // field to empty text, is ignored.
                if (before == 0 && count == 0) {
                    return
                }
                // Text typed before the list items exist is not applied until the next change.
                if (locationFragment.wereListItemsCreated()) {
                    // Trimming with it <= ' ' strips spaces and control characters at both ends,
                    // so "  Oslo " filters on "Oslo".
                    locationFragment.setFilters(s.toString().trim { it <= ' ' })
                    updateEmptyListLayoutVisibility()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results are forwarded; the permission names are dropped.
        selectChargingZonePresenter.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The launching screen reads the connector back from this result intent's extras.
     */
    fun finishWithResult(connector: Connector) {
        val bundle = SelectChargingZoneBundleManager.createBundle(connector)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun addActions() {
        val backButton = ParkoFloatingActionButton(this)
        backButton.setImageDrawable(
            ContextCompat
                .getDrawable(this, R.drawable.ic_btn_back)
        )
        backButton.setText(getString(R.string.back))
        backButton.setClickListener {
            onBackPressed()
        }
        binding.actionContentContainer.addOrUpdateFloatingAction(backButton)
    }

    override fun onBackPressed() {
        // From the connector step, back returns to the zone list instead of closing; from the zone
        // list, the default handling finishes with the slide-out transition.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) is SelectChargingConnectorFragment) {
            openLocationFragment()
            return
        }
        super.onBackPressed()
    }

    // Hides the action buttons while the soft keyboard takes up a noticeable part of the screen
    private fun addKeyboardListener() {
        binding.container.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every layout pass; with root height 2000 and container 1400 the difference
            // 600 exceeds 240, so the actions hide, while a container of 1900 gives 100 and shows
            // them.
            val heightDiff = (binding.container.rootView.height - binding.container.height).toDouble()
            if (heightDiff > binding.container.rootView.height * 0.12) {
                binding.actionContentContainer.visibility = View.GONE
            } else {
                binding.actionContentContainer.visibility = View.VISIBLE
            }
        }
    }

    fun hideProgress() {
        locationFragment.hideProgress()
    }

    fun showProgress() {
        locationFragment.showProgress()
    }

    fun refreshList() {
        selectChargingZonePresenter.fetchChargingZones()
    }

    fun populateList(chargingZoneList: List<ChargingZone>) {
        locationFragment.populateList(chargingZoneList)
    }

    fun sortListByLocation(location: Location) {
        locationFragment.sortListByLocation(location)
    }

    fun showConnectorOutOfServiceErrorToast() {
        Toast.makeText(
                this,
                getString(R.string.connector_out_of_service_error),
                Toast.LENGTH_LONG
        ).show()
    }

    fun updateEmptyListLayoutVisibility() {
         locationFragment.updateEmptyListLayoutVisibility()
    }

    fun setSearchBarText(text: String) {
        binding.searchBar.selectZoneSearchFilter.setText(text)
    }

    private fun setupInitialFragment() {
        // The layout binding reads isZoneSelected; it is false while the zone list is shown.
        binding.isZoneSelected = false

        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragmentContainer, locationFragment)
            .commit()
    }

    fun zoneSelected(item: ChargingZoneListItem) {
        // The field is assigned just before the replace below dereferences it.
        connectorFragment = SelectChargingConnectorFragment(item)
        binding.isZoneSelected = true

        // No back-stack entry is added, so returning to the zone list depends on onBackPressed.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
            .replace(R.id.fragmentContainer, connectorFragment!!)
            .commit()
    }

    private fun openLocationFragment() {
        binding.isZoneSelected = false

        // The connectorFragment field keeps pointing at the last connector fragment after this
        // replace.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.fragmentContainer, locationFragment)
            .commit()
    }

    fun connectorSelected(item: Connector) {
        selectChargingZonePresenter.onConnectorItemClicked(item)
    }

    companion object {
        /**
         * The intent carries no extras; the result comes back through finishWithResult.
         */
        fun createLaunchIntent(context: Context): Intent {
            return Intent(context, SelectChargingZoneActivity::class.java)
        }
    }
}

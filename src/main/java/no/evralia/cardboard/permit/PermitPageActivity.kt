/*
 * Shows a stack of permit pages in a list that the view model fills and the user drills through,
 * then hands the chosen element to a waitlist or purchase screen. The activity builds the
 * data-bound layout, reads the first page path from its intent and registers itself as the view
 * model's callback target. The view model then calls back into it to load pages from the network,
 * play the forward page animation, show the map button and report errors. Back presses pop pages
 * with a reverse animation until the last page, where they close the activity, which also closes
 * after a successful purchase or waitlist join.
 */
package no.evralia.cardboard.permit

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import no.evralia.cardboard.databinding.PermitPageActivityBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.login.services.client.WaitlistService
import no.evralia.cardboard.main.parkingfacility.ParkingFacilityMapActivity
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.permit.comm.PermitPageRequest
import no.evralia.cardboard.permit.domain.Availability
import no.evralia.cardboard.permit.domain.AvailabilityTextManager
import no.evralia.cardboard.permit.domain.PermitCategoryType
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.permit.domain.PermitPageElementAction
import no.evralia.cardboard.utils.Action
import no.evralia.cardboard.utils.PermitCategoryIconSelector
import no.evralia.cardboard.utils.applyFinishActivityTransitionSlidingOutFromTop
import no.evralia.cardboard.utils.applyStartActivityTransitionSlidingInFromRight
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.cardboard.waitlist.domain.Waitlist
import no.evralia.cardboard.waitlist.view.JoinWaitlistActivity
import no.evralia.parko.lund.R
import java.util.concurrent.TimeUnit

/**
 * Implements the callback interface the view model calls through activityCallbacks; most overrides
 * here only turn a domain value into a platform resource or start another screen.
 */
class PermitPageActivity : AppCompatActivity(), PermitPageActivityCallbacks {
    private lateinit var binding: PermitPageActivityBinding

    private val viewModel by viewModels<PermitPageViewModel>()
    private val errorHandler by lazy { ErrorHandler(this) }
    private val backButton by lazy { ParkoFloatingActionButton(this) }
    private val mapButton by lazy { createMapButton() }
    /**
     * Holds the search subscription from configureSearchView so onDestroy can dispose it; it stays
     * null when the search bar is hidden.
     */
    private var searchDisposable: Disposable? = null
    /**
     * Records the last element passed to onPermitPageElementSelected.
     */
    private var currentPermitPageElement: PermitPageElement? = null

    /**
     * The callback runs only for launches made through this launcher, which here is the waitlist
     * screen; purchase results come back through onActivityResult instead.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding and view model setup must come first: they set activityCallbacks and the loading
        // observer before retrieveIntentContent asks the view model to load the first page, so any
        // callback made during that load has a target.
        configureViewModelAndBinding()
        retrieveIntentContent()
        window.setBackgroundDrawableResource(R.color.white)
        configureList()
        configureSearchView()
        // Adds the back and map buttons after the list and search are set up; the map button
        // starts hidden until the view model calls showMapButton(true).
        addActionButtons()
        listenToRecyclerViewSizeChangesAndUpdateToolbarBehaviour()
    }

    override fun onBackPressed() {
        // The view model decides whether there is an earlier page in its stack; if so the page is
        // popped after an animation rather than the activity being closed.
        if (viewModel.shouldGoToPreviousPage()) {
            animateToPreviousPage()
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so every way of closing, including back on the last page and
        // successful results, uses the same exit transition.
        applyFinishActivityTransitionSlidingOutFromTop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (searchDisposable != null) {
            searchDisposable!!.dispose()
        }
        // Cancels view model work tied to this screen so it does not call back into a destroyed
        // activity.
        viewModel.cancelJobs()
    }

    private fun retrieveIntentContent() {
        intent.extras?.let {
            // Without the path extra no page is loaded at all, so callers should use
            // createLaunchIntent, which always sets it.
            if (it.containsKey(EXTRA_PAGE_PATH)) {
                val path = it.getString(EXTRA_PAGE_PATH) as String
                viewModel.loadFirstPage(path)
            }
        }
    }

    private fun configureViewModelAndBinding() {
        binding = PermitPageActivityBinding.inflate(layoutInflater).also {
            it.viewModel = viewModel
            it.lifecycleOwner = this
        }
        setContentView(binding!!.root)

        viewModel.activityCallbacks = this
        viewModel.setFilterTexts(
            getString(R.string.search_list_header_results),
            getString(R.string.search_list_no_results)
        )
        // Seeding loading with 0 means the observer below fires once right away, so the back
        // button gets its close or back look before any page finishes loading; every later loading
        // change re-runs configureBackAction.
        viewModel.loading.value = 0
        viewModel.loading.observe(this) { configureBackAction() }
    }

    private fun configureList() {
        val layoutManager = LinearLayoutManager(this)

        binding!!.permitPageRecycler.layoutManager = layoutManager
        binding!!.permitPageRecycler.adapter = viewModel.adapter
        // Scrolling the list down hides the keyboard and drops search focus; upward scrolls (dy
        // less than or equal to 0) leave them alone.
        binding!!.permitPageRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    val view = recyclerView
                    hideSoftKeyboard(view.windowToken)
                }
            }
        })
    }

    private fun hideSoftKeyboard(windowToken: IBinder) {
        // The cast allows a null service, in which case only the search bar focus is cleared.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(windowToken, 0)
        binding!!.searchBar.clearFocus()
    }

    private fun configureBackAction() {
        // On the last page the same button closes instead of going back; both paths call
        // onBackPressed, which makes that choice again, so the label and the behaviour come from
        // the same view model check.
        if (viewModel.currentPageIsLastPage()) {
            backButton.setText(getString(R.string.close))
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_close))
        } else {
            backButton.setText(getString(R.string.back))
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back))
        }
        // The listener is replaced on each call, so repeated calls from the loading observer do
        // not stack handlers.
        backButton.setClickListener { _ -> onBackPressed() }
    }

    private fun configureSearchView() {
        // Visibility is checked once here; a search bar made visible later gets no query
        // subscription.
        if (binding!!.searchBar.visibility == View.VISIBLE) {
            // skip(1) drops the current query emitted on subscribe, debounce waits for 300 ms of
            // no typing, and observeOn moves the result to the main thread before the view model
            // filters; typing "ab" quickly yields a single onQueryChanged("ab").
            searchDisposable = binding!!.searchBar.queryTextChanges()
                .skip(1)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map { viewModel.onQueryChanged(it) }
                .subscribe()
        }
    }

    private fun addActionButtons() {
        configureBackAction()
        binding!!.actionContentContainer.addOrUpdateFloatingAction(backButton)
        binding!!.actionContentContainer.addOrUpdateFloatingAction(mapButton)
    }

    private fun createMapButton(): ParkoFloatingActionButton {
        val button = ParkoFloatingActionButton(this).also {
            it.setText(getString(R.string.parking_zone_map_button_text))
            it.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_map))
            it.setClickListener {
                // The result of the map screen is not handled separately in onActivityResult,
                // since only the purchase request code is checked there.
                startActivityForResult(ParkingFacilityMapActivity.createLaunchIntent(this), REQUEST_CODE_MAP)
            }
            it.visibility = View.GONE
        }
        return button
    }

    private fun listenToRecyclerViewSizeChangesAndUpdateToolbarBehaviour() {
        // Runs on every layout pass of the root view, so the toolbar behaviour follows list
        // content changes as pages and filters change.
        binding!!.rootView.viewTreeObserver.addOnGlobalLayoutListener { enableOrDisableCollapsibleToolbar() }
    }

    /**
     * If the total height of all the items in the recycler is more than what is available
     * on the screen the toolbar is set to collapse on scroll.
     * The available height is the height of the root view minus the heights of
     * the appbar and the action button container.
     * */
    private fun enableOrDisableCollapsibleToolbar() {
        // Only children currently attached to the RecyclerView are summed, so a long list counts
        // at most what is laid out; that is enough to tell whether it overflows. For a root of
        // 1000 px, an app bar of 200 and an action container of 150, 650 px are available, and
        // children totalling 700 px enable collapsing.
        var totalHeight = 0
        binding!!.permitPageRecycler.children.forEach { child ->
            totalHeight += child.measuredHeight
        }
        val rootViewHeight = binding!!.rootView.measuredHeight
        val availableHeightForRecycler =
            rootViewHeight - (binding!!.appBarLayout.measuredHeight + binding!!.actionContentContainer.measuredHeight)
        val showCollapsibleToolbar = totalHeight > availableHeightForRecycler
        // Nested scrolling is what lets the recycler drive the app bar collapse, so turning it off
        // keeps the toolbar fixed when everything fits.
        ViewCompat.setNestedScrollingEnabled(binding!!.permitPageRecycler, showCollapsibleToolbar)
    }

    private fun animateToPreviousPage() {
        val toLeft = AnimationUtils.loadAnimation(this, R.anim.exit_to_right)
        toLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // The continue and map buttons are hidden as the old page leaves; the page that
                // appears decides again whether to show them.
                hideContinueButton()
                showMapButton(false)
            }

            override fun onAnimationEnd(animation: Animation) {
                // The page is popped only when the exit animation ends, so the old content stays
                // visible while it slides out.
                viewModel.popPage()
                resetViewsForPageChange()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding!!.rootView.startAnimation(toLeft)
    }

    private fun hideContinueButton() {
        // Only the first rounded button is touched; it is the continue button added in
        // onPermitPageElementSelected.
        binding!!.actionContentContainer.getFirstRoundedActionButton()?.visibility = View.GONE
    }

    private fun resetViewsForPageChange() {
        // The app bar is re-expanded without animation and the query is cleared without
        // submitting, so each new page starts unfiltered with the full header.
        binding!!.appBarLayout.setExpanded(true, false)
        clearSearchBar()
    }

    private fun clearSearchBar() {
        binding!!.searchBar.setQuery("", false)
        binding!!.searchBar.clearFocus()
    }

    override fun startLoadingNextPageFromNetwork(path: String) {
        // Any exception is returned as the result instead of being thrown, so the view model
        // receives either the loaded page or the failure together with the path and can decide on
        // retry or error handling.
        val result = try {
            PermitPageRequest(this).loadPermitPage(path)
        } catch (e: Exception) {
            e
        }
        viewModel.onLoadingPageFromNetworkFinished(result, path)
    }

    override fun startPlayingNextPageAnimation() {
        val toRight = AnimationUtils.loadAnimation(this, R.anim.exit_to_left)
        toRight.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                hideContinueButton()
                showMapButton(false)
            }

            override fun onAnimationEnd(animation: Animation) {
                // The view model is told the forward animation has ended, so the new page content
                // appears only after the old one has slid out, as when going back.
                viewModel.onNextPageAnimationEnded()
                resetViewsForPageChange()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding!!.rootView.startAnimation(toRight)
    }

    private fun onClickContinueButton(element: PermitPageElement) {
        val activity: Context = this@PermitPageActivity
        // A waitlist join is offered when the service reports the element's availability as
        // waitlist-enabled; otherwise the element's path goes to purchase.
        if (WaitlistService.waitlistIsEnabledAndAvailable(activity, element.availability)) {
            onClickActionTypeJoinWaitlist(element)
        } else {
            onClickActionTypePurchase(element.path)
        }
    }

    private fun onClickActionTypeJoinWaitlist(element: PermitPageElement) {
        val intent = JoinWaitlistActivity.createLaunchIntent(this, element.path)
        activityResultLauncher.launch(intent)
        applyStartActivityTransitionSlidingInFromRight()
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Any successful waitlist join closes the permit pages without passing a result back;
        // other result codes leave the user on the current page.
        if(result.resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onClickActionTypePurchase(path: String?) {
        startActivityForResult(
            ProductPurchaseActivity.createLaunchIntentWithPath(this, path),
            REQUEST_CODE_PURCHASE
        )
        applyStartActivityTransitionSlidingInFromRight()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PURCHASE && resultCode == RESULT_OK) {
            // A successful purchase passes the purchase screen's data on to whoever started this
            // activity and then closes it.
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun getElementAvailabilityText(availability: Availability?): CharSequence? {
        return AvailabilityTextManager.getAvailabilityString(this, availability)
    }

    override fun onPermitPageElementSelected(element: PermitPageElement) {
        currentPermitPageElement = element
        // The continue button is made once and reused; later selections only swap its click
        // listener, so it always acts on the most recently selected element.
        var actionButton = binding!!.actionContentContainer.getFirstRoundedActionButton()
        if (actionButton == null) {
            actionButton = ParkoRoundedActionButton(this)
                .also {
                    it.setText(getString(R.string.action_button_text_continue))
                    binding!!.actionContentContainer.addRoundedActionButton(it)
                }
        }
        actionButton!!.setClickListener { onClickContinueButton(element) }

        val availability = element.availability
        // An element whose waitlist shows the user already on it gets no continue button, since
        // there is nothing further to join or buy.
        if (Waitlist.isOnWaitlist(availability?.waitlist)) {
            actionButton.visibility = View.GONE
        } else {
            actionButton.visibility = View.VISIBLE
        }
    }

    override fun showMapButton(show: Boolean) {
        mapButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun logUserClickToAnalytics(element: PermitPageElement) {
        // Element actions without an analytics event fall through to the empty branch.
        when (element.action) {
            PermitPageElementAction.NEXT_PAGE -> FbAnalytics.logPermitPageElementNextClicked(this)
            PermitPageElementAction.SELECT -> FbAnalytics.logPermitPageElementChecked(this)
            PermitPageElementAction.PURCHASE -> FbAnalytics.logPermitPageElementPurchaseClicked(this)
            else -> {}
        }
    }

    override fun getIconForCategory(type: PermitCategoryType?): Drawable? {
        return PermitCategoryIconSelector.getListIconDrawable(type, this)
    }

    override fun handleError(throwable: Throwable, retryAction: Action) {
        // The error handler's back action runs onBackPressed, so dismissing an error either
        // returns to the previous page or closes the screen; retryAction comes from the view
        // model.
        errorHandler.handleLoadingPermitPageError(throwable, { onBackPressed() }, retryAction)
    }

    companion object {
        private const val EXTRA_PAGE_PATH = "EXTRA_PAGE_PATH"
        private const val REQUEST_CODE_MAP = 103
        private const val REQUEST_CODE_PURCHASE = 103

        /**
         * Builds the only intent form retrieveIntentContent reads: the page path is stored under
         * EXTRA_PAGE_PATH.
         */
        fun createLaunchIntent(context: Context, path: String): Intent {
            val bundle = Bundle().also {
                it.putString(EXTRA_PAGE_PATH, path)
            }
            return Intent(context, PermitPageActivity::class.java).also {
                it.putExtras(bundle)
            }
        }
    }
}

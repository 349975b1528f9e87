/*
 * Shows the user's order history list and hands loading, caching, paging and user-settings updates
 * to a presenter built in onCreate; the activity implements the view contract that the presenter
 * calls back for progress, the empty state, scroll queries and errors. Tapping an item fetches its
 * payment receipt off the main thread, then opens the details screen for a result. That result and
 * the email-input result are passed back to the presenter. When the client has the
 * automatic-receipt service, an auto-email view lets the user toggle the setting or add an
 * address, and back navigation is held while automatic receipts are on with no email.
 */
package no.evralia.cardboard.main.history.list

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import no.evralia.cardboard.databinding.HistoryBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.history.EmailInputActivity
import no.evralia.cardboard.main.history.comm.OrderPaymentReceiptFacade
import no.evralia.cardboard.main.history.comm.exception.HistoryItemNotPaidException
import no.evralia.cardboard.main.history.details.HistoryDetailsActivity
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.history.domain.OrderPaymentReceipt
import no.evralia.cardboard.main.home.config.NoContentConfig
import no.evralia.cardboard.main.user.UserSettingsFacade
import no.evralia.cardboard.main.user.domain.UserSettings
import no.evralia.cardboard.utils.SwipeRefreshColorScheme
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

@AndroidEntryPoint
class HistoryActivity : HistoryActivityContract.View, Hilt_HistoryActivity() {

    @Inject
    lateinit var historyListModel: HistoryListModel

    @Inject
    lateinit var clientServicesStore: ClientServicesStore

    @Inject
    lateinit var userSettingsFacade: UserSettingsFacade

    @Inject
    lateinit var orderPaymentReceiptFacade: OrderPaymentReceiptFacade

    /**
     * Assigned in configureRecyclerView and read by scrolledToBottom, scrolledToTop and
     * scrollToPositionWithOffset, so those must not be called before the list is configured.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var binding: HistoryBinding
    /**
     * Built in onCreate before configureRecyclerView, because the list adapter comes from
     * createHistoryListAdapter.
     */
    private lateinit var presenter: HistoryActivityContract.Presenter
    /**
     * Refers only to the last modal shown by showProgressBar; hideProgressBar dismisses that one.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Subscription of the latest receipt fetch; it is disposed in onDestroy so its callbacks no
     * longer run after the activity is gone.
     */
    private var disposable: Disposable? = null
    /**
     * Last settings pushed by the presenter; while null, onBackPressed never holds back
     * navigation.
     */
    private var currentUserSettings: UserSettings? = null

    private var currentErrorDialog: Dialog? = null

    /**
     * Created on first use, with this activity as its context.
     */
    private val errorHandler by lazy { ErrorHandler(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = getString(R.string.order_history_title)
        binding.toolbar.setToolbarTitle(title.toString())
        // Read before the presenter is built, since the presenter takes it as an argument and it
        // also decides whether the auto-email view is shown.
        val hasAutomaticReceipt = hasAutomaticReceiptFeature()
        configureActionContentContainer()

        presenter = HistoryActivityPresenter(
            this,
            this,
            hasAutomaticReceipt,
            userSettingsFacade,
            historyListModel
        ).apply { init() }

        configureRecyclerView()
        configureSwipeToRefresh()

        binding.autoEmailView.setOnAddEmailClickListener { addEmailClicked() }
        binding.autoEmailView.setOnEmailSwitchChangedListener { onSwitchToggled(it) }

        // The empty-state view is hidden here only if the adapter already has rows; otherwise it
        // keeps its layout visibility until the presenter calls updateEmptyListLayoutVisibility.
        if (!presenter.adapterIsEmpty()) {
            updateEmptyListLayoutVisibility(View.GONE)
        }

        // The app bar may have no behavior yet, so a default one is installed, which lets a drag
        // callback be attached that stops the bar being dragged while the list is empty.
        val params = binding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        val behavior = params.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return !presenter.adapterIsEmpty()
            }
        })

        if (hasAutomaticReceipt) {
            binding.autoEmailView.visibility = View.VISIBLE
        }

        // Cached rows are shown first, then the first page is fetched; false here, whereas a swipe
        // refresh passes true.
        presenter.loadCacheIfAvailable()
        presenter.fetchHistoryFirstPage(false)

        FbAnalytics.logShowOrderHistory(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are ignored unless RESULT_OK came with data; the request code tells the email
        // screen apart from the details screen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQ_CODE_EMAIL_INPUT -> {
                    val email = data.getStringExtra("EXTRA_TEXT_CONTENT")
                    // A null or empty address is dropped; the switch argument is null here,
                    // mirroring onSwitchToggled, which passes null for the email.
                    if (!email.isNullOrEmpty()) {
                        presenter.updateUserSettings(null, email)
                    }
                }
                REQ_CODE_HISTORY_DETAILS -> {
                    // The details screen's result must carry the item under this key; it is handed
                    // to the presenter.
                    presenter.updateHistoryItem(data.getSerializableExtra("NOTE_HISTORY_ITEM") as OrderHistoryItem)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Destructures UserSettings into its first two components; only hasAutomaticReceipts true
        // with no email shows the dialog, and the return skips super so the activity stays open.
        currentUserSettings?.let { (email, hasAutomaticReceipts) ->
            if (hasAutomaticReceipts == true && email.isNullOrEmpty()) {
                showAddEmailDialog()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        hideProgress()
        // Hides the swipe spinner before the presenter stops; the receipt modal and subscription
        // are handled later in onDestroy.
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        hideProgressBar()
        presenter.onDestroy()
    }

    override fun updateUiForUserSettings(userSettings: UserSettings?) {
        currentUserSettings = userSettings
        binding.autoEmailView.setUserSettings(userSettings)
    }

    /**
     * False when the service is absent or its flag is null.
     */
    private fun hasAutomaticReceiptFeature() =
        clientServicesStore.getAutomaticReceiptService()?.hasAutomaticReceipt ?: false

    private fun onSwitchToggled(isChecked: Boolean) {
        presenter.updateUserSettings(isChecked, null)
    }

    private fun configureActionContentContainer() {
        val actionButton = ParkoFloatingActionButton(this).apply {
            setImageDrawable(ContextCompat.getDrawable(this@HistoryActivity, R.drawable.ic_btn_back_brand))
            setText(getString(R.string.back))
            // Routes through onBackPressed, so the missing-email check also applies to this
            // button.
            setClickListener { onBackPressed() }
        }
        binding.actionContentContainer.addOrUpdateFloatingAction(actionButton)
    }

    private fun configureRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        binding.historyRecyclerView.layoutManager = layoutManager
        binding.historyRecyclerView.adapter = presenter.createHistoryListAdapter()
        // Only onChanged is overridden, so the list is hidden or shown on full data-set
        // notifications, not on item-range ones.
        binding.historyRecyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (presenter.adapterIsEmpty()) {
                    binding.historyRecyclerView.visibility = View.GONE
                } else {
                    binding.historyRecyclerView.visibility = View.VISIBLE
                }
            }
        })
        binding.historyRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll event goes to the presenter, which can query scrolledToBottom or
                // scrolledToTop.
                presenter.onUserScrolled()
            }
        })
    }

    /**
     * True once the visible rows reach the last item: 10 children with first visible 35 and
     * itemCount 45 gives 45 >= 45.
     */
    override fun scrolledToBottom() =
        layoutManager.run {
            childCount + findFirstVisibleItemPosition() >= itemCount
        }


    override fun onHistoryItemClicked(historyItem: OrderHistoryItem) {
        showProgressBar()
        // The Maybe yields a receipt, an error, or nothing when the callable returns null;
        // doOnEvent dismisses the modal in each of those three cases, before the matching
        // subscribe callback runs.
        var orderHistoryReceipt = Maybe
            .fromCallable { orderPaymentReceiptFacade.getOrderPaymentReceipt(historyItem.id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { receipt, error -> hideProgressBar() }

        // Success opens details with the receipt, error goes to onReceiptException, and empty
        // completion opens details with no receipt.
        disposable = orderHistoryReceipt.subscribe(
            { onReceiptFetched(historyItem, it) },
            { onReceiptException(it, historyItem) },
            { onReceiptFetched(historyItem, null) })
    }

    private fun showProgressBar() {
        // Not cancelable, so it stays up until hideProgressBar dismisses it.
        progressDialog = ProgressDialog(this).apply { setMessage(getString(R.string.order_payment_receipt_progress_message)) }.also {
            it.setCancelable(false)
            it.show()
        }
    }

    private fun showAddEmailDialog() {
        DialogFactory.createCancelableDialog(this,
            getString(R.string.order_history_no_email_dialog_title),
            getString(R.string.order_history_no_email_dialog_message),
            getString(R.string.yes_add),
            { p0, p1 -> addEmailClicked() },
            { p0, p1 -> finish() })
            .show()
    }

    private fun addEmailClicked() {
        startActivityForResult(
            EmailInputActivity.createLaunchIntent(this@HistoryActivity, null), REQ_CODE_EMAIL_INPUT)
    }

    private fun hideProgressBar() {
        progressDialog?.dismiss()
    }

    private fun onReceiptFetched(historyItem: OrderHistoryItem, orderPaymentReceipt: OrderPaymentReceipt?) {
        startActivityForResult(
            HistoryDetailsActivity.createLaunchIntent(this@HistoryActivity, historyItem, orderPaymentReceipt), REQ_CODE_HISTORY_DETAILS)
    }

    private fun onReceiptException(receiptException: Throwable, historyItem: OrderHistoryItem) {
        // A not-paid item opens details with no receipt and the extra false argument; any other
        // error opens details as if no receipt existed.
        if(receiptException is HistoryItemNotPaidException) {
            startActivityForResult(
                HistoryDetailsActivity.createLaunchIntent(this@HistoryActivity, historyItem, null, false), REQ_CODE_HISTORY_DETAILS)
        } else {
            onReceiptFetched(historyItem, null)
        }
    }

    private fun configureSwipeToRefresh() {
        binding.historySwipeRefresh.apply {
            setColorSchemeResources(*SwipeRefreshColorScheme.create())
            // The cache is cleared before the first page is fetched with true, so the refresh does
            // not start from cached rows.
            setOnRefreshListener {
                presenter.clearCache()
                presenter.fetchHistoryFirstPage(true)
            }
        }
    }

    override fun showProgress() {
        // Posted to the view's queue, so the spinner state is set on the main thread after work
        // already queued there.
        binding.historySwipeRefresh.post { binding.historySwipeRefresh.isRefreshing = true }
    }

    override fun hideProgress() {
        binding.historySwipeRefresh.post { binding.historySwipeRefresh.isRefreshing = false }
    }

    override fun updateEmptyListLayoutVisibility(visibility: Int) {
        // Repopulated on each call, but noContentConfig is built once.
        binding.noHistoryItemsView.populateContent(noContentConfig)
        binding.noHistoryItemsView.visibility = visibility
    }

    override fun scrolledToTop(): Boolean =
        layoutManager.findFirstCompletelyVisibleItemPosition() == 0

    override fun scrollToPositionWithOffset(scrollPositionWithOffset: Int, scrollOffset: Int) {
        layoutManager.scrollToPositionWithOffset(scrollPositionWithOffset, scrollOffset)
    }

    override fun displayErrorMessage(exceptionThrown: Exception) {
        exceptionThrown.printStackTrace()
        // Any earlier error dialog is closed before the handler creates and keeps the new one.
        currentErrorDialog?.hide()
        currentErrorDialog?.dismiss()
        currentErrorDialog = errorHandler.handleError(exceptionThrown)
    }

    /**
     * Lazy because getString and getDrawable need the activity's resources; the body text has the
     * app name formatted into it.
     */
    private val noContentConfig by lazy {
        NoContentConfig(
            getString(R.string.no_history_header_text),
            String.format(getString(R.string.no_history_body_text), getString(R.string.app_name)),
            ContextCompat.getDrawable(this@HistoryActivity, R.drawable.ic_illu_empty_receipt)
        )
    }

    companion object {
        /**
         * These codes let onActivityResult tell the details result from the email-input result.
         */
        private const val REQ_CODE_HISTORY_DETAILS = 1313
        private const val REQ_CODE_EMAIL_INPUT = 1694

        fun createLaunchIntent(parentActivity: Context): Intent =
            Intent(parentActivity, HistoryActivity::class.java)
    }
}

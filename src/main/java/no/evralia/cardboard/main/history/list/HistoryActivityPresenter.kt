/*
 * Drives a paged order-history list: the model fetches pages and calls back into this presenter,
 * which updates the adapter and the view. Because `init` registers this presenter with the model,
 * the fetched and error callbacks arrive here. `createHistoryListAdapter` must run before any
 * method that touches the adapter. The `manuallyTriggered` flag set by a first-page request
 * decides how that page's results are merged. Receipt user settings are loaded and saved in
 * coroutines on `parentJob`, which the lifecycle methods cancel.
 */
package no.evralia.cardboard.main.history.list

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.user.UserSettingsFacade
import no.evralia.cardboard.main.user.domain.UserSettings

class HistoryActivityPresenter(private val context: Context,
                               internal val view: HistoryActivityContract.View,
                               private val hasAutomaticReceiptFeature: Boolean,
                               private val userSettingsFacade: UserSettingsFacade,
                               private val historyListModel: HistoryListModel) : HistoryActivityContract.Presenter, CoroutineScope {

    /**
     * Evaluated on each access, so every `launch` combines the current `parentJob` with the main
     * dispatcher unless a dispatcher is passed explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val parentJob: CompletableJob = Job()

    /**
     * Accessing this before `createHistoryListAdapter` has run throws
     * `UninitializedPropertyAccessException`, so the view must create the adapter before fetching
     * or loading the cache.
     */
    private lateinit var historyAdapter: HistoryListAdapter

    /**
     * Holds the flag from the latest `fetchHistoryFirstPage` call until its result arrives in
     * `onHistoryItemsFetched`.
     */
    private var manuallyTriggered: Boolean = false

    override fun init() {
        historyListModel.init(this)
        if (hasAutomaticReceiptFeature)
            fetchUserSettings()
    }

    override fun createHistoryListAdapter(): HistoryListAdapter {
        historyAdapter = HistoryListAdapter(this)
        return historyAdapter
    }

    override fun fetchHistoryFirstPage(manuallyTriggered: Boolean) {
        this.manuallyTriggered = manuallyTriggered
        // The progress indicator is shown only when nothing is displayed yet and the request was
        // not manually triggered.
        if (historyAdapter.isEmpty() && !manuallyTriggered) {
            view.showProgress()
        }
        historyListModel.requestFirstPageHistoryItems()
    }

    /**
     * A null or empty list leaves the adapter contents unchanged, but the loading row, empty
     * layout, progress and month flags are still refreshed below. An automatic first page over
     * existing content replaces the items, while a manual one or one into an empty adapter sets
     * them.
     */
    override fun onHistoryItemsFetched(firstPage: Boolean, list: List<OrderHistoryItem>?) {
        list?.let {
            if (list.isNotEmpty()) {
                if (firstPage) {
                    if (manuallyTriggered || historyAdapter.isEmpty()) {
                        historyAdapter.setHistoryItems(list)
                    } else {
                        // The scroll state is read before replacing, because the replacement can
                        // change what is at the top.
                        val scrolledToTop = view.scrolledToTop()
                        historyAdapter.replaceHistoryItems(list)
                        if (scrolledToTop) {
                            // if we were at top previously scroll to new top when content has loaded
                            view.scrollToPositionWithOffset(0,0)
                        }
                    }
                } else {
                    historyAdapter.addHistoryItems(list)
                }
            }
        }
        historyAdapter.setLoadingItemVisible(false)

        view.updateEmptyListLayoutVisibility(if (historyAdapter.isEmpty()) View.VISIBLE else View.GONE)
        view.hideProgress()
        // Month flags are recomputed over the whole adapter list, since appending a page can
        // change flags at the page boundary. `notifyDataSetChanged` then redraws every row.
        updateLastInMonthIndicator(historyAdapter.historyItems)
        historyAdapter.notifyDataSetChanged()
    }

    override fun onHistoryItemsError(exception: Exception) {
        historyAdapter.setLoadingItemVisible(false)
        view.hideProgress()
        view.displayErrorMessage(exception)
    }

    override fun onHistoryItemClicked(historyItem: OrderHistoryItem) {
        view.onHistoryItemClicked(historyItem)
    }

    override fun clearCache() {
        historyListModel.clearCache()
    }

    override fun loadCacheIfAvailable() {
        // The first-page cache is shown only when the model has cached items, so an empty cache
        // leaves the adapter as it is.
        if (historyListModel.hasCachedItems()) {
            historyAdapter.setHistoryItems(historyListModel.getFirstPageCache())
        }
    }

    override fun adapterIsEmpty(): Boolean {
        return historyAdapter.isEmpty()
    }

    override fun onUserScrolled() {
        // All three checks must pass, which prevents a second next-page request while one is
        // running or after the last page.
        if (view.scrolledToBottom() && !currentlyLoading() && historyListModel.hasMorePages()) {
            // post to the main looper so this runs on the next loop cycle
            Handler(Looper.getMainLooper()).post({
                                                     historyAdapter.setLoadingItemVisible(true)
                                                     historyListModel.requestNextPageHistoryItems()
                                                 })
        }
    }

    /**
     * `cancelChildren` keeps `parentJob` active, so `launch` can start new coroutines after the
     * screen is restarted.
     */
    override fun onStop() {
        // cancel all child jobs, the parent job stays active
        parentJob.cancelChildren()
    }

    override fun onDestroy() {
        // make sure ALL jobs are stopped
        parentJob.cancel()
        historyListModel.disposeDisposable()
    }

    private fun currentlyLoading(): Boolean {
        return historyListModel.getIsRunning()
    }

    override fun updateHistoryItem(historyItem: OrderHistoryItem) {
        historyAdapter.updateHistoryItem(historyItem)
    }

    private fun fetchUserSettings() {
        // The cached settings are shown first and then replaced by freshly fetched ones. The inner
        // try keeps the cached UI when the fresh fetch fails. If reading the cache fails, the
        // fresh fetch is skipped and only the error is shown.
        launch(Dispatchers.IO) {
            try {
                val cache = userSettingsFacade.getCachedUserSettings()
                withContext(Dispatchers.Main) {
                    view.updateUiForUserSettings(cache)
                }
                try {
                    var userSettings = userSettingsFacade.getUserSettings(context)
                    withContext(Dispatchers.Main) {
                        view.updateUiForUserSettings(userSettings)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        view.displayErrorMessage(e)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.displayErrorMessage(e)
                }
            }
        }

    }

    public override fun updateUserSettings(enabled: Boolean?, email: String?) {
        launch(Dispatchers.IO) {
            try {
                // Falls back to a default `UserSettings` when nothing is cached. A null `enabled`
                // or `email` leaves that field as it was, so either value can be updated alone.
                var userSettings = userSettingsFacade.getCachedUserSettings() ?: UserSettings("", false)
                email?.let { userSettings.receiptEmail = email }
                enabled?.let { userSettings.purchaseReceiptEnabled = enabled }

                userSettingsFacade.updateUserSettings(context, userSettings)
                withContext(Dispatchers.Main) {
                    view.updateUiForUserSettings(userSettings!!)
                }
            } catch (ex: Exception) {
                // After a failed save, the settings are fetched again so the UI can return to the
                // stored values, and then the error is shown.
                fetchUserSettings()
                withContext(Dispatchers.Main) {
                    view.displayErrorMessage(ex)
                }
            }
        }
    }

    companion object {
        /**
         * Returns false when either date is null. Otherwise it compares both month and year in the
         * default calendar and time zone, so the same month in two different years counts as
         * different.
         */
        fun isDifferentMonth(aquiredDate: Date?, otherDate: Date?): Boolean {
            return aquiredDate?.let {
                otherDate?.let {
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = aquiredDate
                    val otherCalendar: Calendar = Calendar.getInstance()
                    otherCalendar.time = otherDate
                    calendar.get(Calendar.MONTH) != otherCalendar.get(Calendar.MONTH) ||
                            calendar.get(Calendar.YEAR) != otherCalendar.get(Calendar.YEAR)
                }
            } ?: false
        }

        /**
         * The first item is always flagged. Each later item is flagged only when its month or year
         * differs from the previous item's, and a null date on either item gives false. An empty
         * list is left untouched. The single-item branch gives the same result as the `i == 0`
         * case.
         */
        fun updateLastInMonthIndicator(historyItems: List<OrderHistoryItem>) {
            // Items are changed in place. For example, three items in different months get true,
            // true and true. A single item gets true.
            for (i in 0 until historyItems.size) {
                if (historyItems.size == 1) {
                    historyItems[i].isFirstItemInMonth = true
                    break
                } else {
                    //TODO: Collapse logic below?
                    if (i == 0) {
                        historyItems[i].isFirstItemInMonth = true
                    } else {
                        val aquiredDate = historyItems[i].aquiredDate
                        val previousDate = historyItems[i - 1].aquiredDate
                        historyItems[i].isFirstItemInMonth = isDifferentMonth(aquiredDate, previousDate)
                    }

                }
            }
        }
    }
}

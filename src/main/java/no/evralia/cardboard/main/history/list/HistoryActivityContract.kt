/*
 * Defines the two sides of the order history screen. The View reports its scroll position, shows
 * progress, errors and the empty-list layout, and reflects user settings. The Presenter loads
 * cached data or the first page, reacts to user scrolling, builds the list adapter, receives fetch
 * results or errors, and follows the screen's stop and destroy lifecycle. Item clicks and receipt
 * settings appear on both sides.
 */
package no.evralia.cardboard.main.history.list

import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.user.domain.UserSettings

interface HistoryActivityContract {
    interface View {
        fun scrolledToBottom(): Boolean
        fun scrolledToTop(): Boolean
        fun scrollToPositionWithOffset(position: Int, offset: Int)
        fun showProgress()
        fun hideProgress()
        fun displayErrorMessage(exception: Exception)
        fun onHistoryItemClicked(historyItem: OrderHistoryItem)
        fun updateEmptyListLayoutVisibility(visibility: Int)
        fun updateUiForUserSettings(userSettings: UserSettings?)
    }

    interface Presenter {
        fun init()
        fun loadCacheIfAvailable()
        fun fetchHistoryFirstPage(manuallyTriggered: Boolean)
        fun onUserScrolled()
        fun clearCache()
        fun createHistoryListAdapter(): HistoryListAdapter
        fun onHistoryItemsFetched(firstPage: Boolean, items: List<OrderHistoryItem>?)
        fun onHistoryItemsError(error: Exception)
        fun adapterIsEmpty(): Boolean
        fun updateHistoryItem(historyItem: OrderHistoryItem)
        fun onDestroy()
        fun onStop()
        fun onHistoryItemClicked(historyItem: OrderHistoryItem)
        fun updateUserSettings(purchaseReceiptEnabled: Boolean?, receiptEmail: String?)
    }
}

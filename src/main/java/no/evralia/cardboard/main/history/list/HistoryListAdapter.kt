/*
 * Backs a RecyclerView of order history rows, with an optional loading row after them while more
 * pages are fetched. historyItems holds only history items. getItemCount adds one for the loading
 * row when showLoadingItem is set, so positions below historyItemCount map into historyItems and
 * the extra last position maps to nothing. Callers replace the list with setHistoryItems, merge a
 * fresh first page with replaceHistoryItems, append pages with addHistoryItems and patch one item
 * with updateHistoryItem. Each path sends the finest RecyclerView notification it can work out,
 * and all matching uses OrderHistoryItem equality, not identity.
 */
package no.evralia.cardboard.main.history.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import no.evralia.cardboard.R
import no.evralia.cardboard.databinding.HistoryListItemBinding
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter

class HistoryListAdapter(private val presenter: HistoryActivityContract.Presenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These are view type ids. onCreateViewHolder treats any type other than HISTORY_ITEM as
         * the loading row, so only HISTORY_ITEM's value is ever compared.
         */
        private const val LOADING_ITEM = 3
        private const val HISTORY_ITEM = 1
    }

    private var showLoadingItem = false
    private val currencyFormatter = CurrencyFormatter()
    val historyItems: ArrayList<OrderHistoryItem> = ArrayList()
    /**
     * This counts the loading row when it is shown: 5 items plus the loading row gives 5.
     */
    private val lastPosition: Int
        get() = itemCount - 1
    private val historyItemCount: Int
        get() = historyItems.size

    fun isEmpty() : Boolean {
        // Only history items count, so a list showing just the loading row still reports empty.
        return historyItemCount <= 0
    }

    /**
     * Items not in the new list are removed and items equal to an existing one replace it in
     * place. Unmatched items are inserted at the top in their order: new [A, B] gives
     * [A, B, old...]. A null list clears everything.
     */
    fun replaceHistoryItems(replacementList: List<OrderHistoryItem>?){
        if (replacementList != null) {
            val itemsToAdd: ArrayList<OrderHistoryItem> = ArrayList()
            // Removal runs first, so the later replace and insert steps work on the surviving
            // items only and the positions they notify are current.
            removeExistingItemsNotInList(replacementList)
            // get the unique items, and replace the matched existing ones
            for (replacementItem in replacementList) {
                if (!findAndReplace(replacementItem)) {
                    // we didn't find the item. add it later
                    itemsToAdd.add(replacementItem)
                }
            }

            // new items, add them to the top
            for (newItem in itemsToAdd.reversed()) {
                addHistoryItem(newItem)
            }
        } else {
            setHistoryItems(null)
        }
    }

    fun updateHistoryItem(updatedItem: OrderHistoryItem?) {
        if(updatedItem == null) return
        // Only the first equal item is swapped for the incoming instance. An item with no equal in
        // the list is ignored.
        val position = historyItems.indexOf(updatedItem)
        if(position >= 0){
            historyItems.removeAt(position)
            historyItems.add(position, updatedItem)
            notifyDataSetChanged()
        }
    }

    private fun removeExistingItemsNotInList(currentPageItemList: List<OrderHistoryItem>?) {
        if (currentPageItemList != null) {
            val itemsToRemove: ArrayList<OrderHistoryItem> = ArrayList()

            for (item in historyItems) {
                val historyItem = findEqual(item, currentPageItemList)
                if (historyItem == null) {
                    itemsToRemove.add(item)
                }
            }
            for (removableItem in itemsToRemove) {
                removeItem(removableItem)
            }
        }
    }

    private fun removeItem(removableItem: OrderHistoryItem) {
        val index = historyItems.indexOf(removableItem)
        if (index >= 0) {
            historyItems.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    private  fun findAndReplace(replacement: OrderHistoryItem): Boolean{
        val existingItem = findEqual(replacement, historyItems)
        if(existingItem != null){
            // we found the item to replace
            replaceItem(existingItem, replacement)
            return true
        }
        return false
    }

    private fun findEqual(searchItem: OrderHistoryItem, listToSearch: List<OrderHistoryItem>?): OrderHistoryItem? {
        listToSearch?.let {
            for (item in listToSearch) {
                if(searchItem == item){
                    return item
                }
            }
        }
        return null
    }

    private fun replaceItem(replacableItem: OrderHistoryItem, newItem: OrderHistoryItem) {
        // Callers pass an item just found in historyItems, so the index is not -1 here; removeAt
        // would throw on -1.
        val position = historyItems.indexOf(replacableItem)
        historyItems.removeAt(position)
        historyItems.add(position, newItem)
        notifyItemChanged(position)

    }

    private fun addHistoryItem(newItem: OrderHistoryItem){
        historyItems.add(0, newItem)
        notifyItemInserted(historyItems.indexOf(newItem))
    }

    fun setHistoryItems(historyItems: List<OrderHistoryItem>?) {
        this.historyItems.clear()
        if (historyItems != null) {
            this.historyItems.addAll(historyItems)
        }
        notifyDataSetChanged()
    }

    fun addHistoryItems(moreHistoryItems: List<OrderHistoryItem>?) {
        // The first fill takes the batch as it is, without the duplicate check used in the branch
        // below.
        if (historyItems.isEmpty()) {
            if (moreHistoryItems != null) {
                historyItems.addAll(moreHistoryItems)
                notifyDataSetChanged()
            }
        } else if (moreHistoryItems != null) {
            val positionStart = historyItems.size
            var itemCount = 0
            for (newHistoryItem in moreHistoryItems) {
                // contains also sees items added earlier in this loop, so an item repeated within
                // the batch is added once.
                if (!historyItems.contains(newHistoryItem)) {
                    historyItems.add(newHistoryItem)
                    itemCount++
                }
                // While the loading row is shown it sits at positionStart. The first appended item
                // takes that position, so it is reported as a change. Example: 10 items plus the
                // loading row at 10 means the first new item lands at 10.
                if (itemCount == 1 && showLoadingItem) {
                    notifyItemChanged(positionStart)
                }
            }
            if (itemCount > 0) {
                notifyItemRangeInserted(positionStart, itemCount)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == HISTORY_ITEM) {
            val binding: HistoryListItemBinding = HistoryListItemBinding.inflate(layoutInflater, parent, false)
            HistoryItemViewHolder(binding)
        } else {
            val loadingLayout = layoutInflater.inflate(R.layout.loading_list_item, parent, false)
            LoadingItemViewHolder(loadingLayout)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The loading row needs no binding here, because its text is set once when the holder is
        // created.
        if (viewHolder is HistoryItemViewHolder) {
            viewHolder.bindHistoryItem(historyItems[position], currencyFormatter, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can become the loading row, and only while showLoadingItem is
        // set.
        return if (isLastPosition(position) && showLoadingItem) {
            LOADING_ITEM
        } else HISTORY_ITEM
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == lastPosition
    }

    override fun getItemCount(): Int {
        return historyItemCount + if (showLoadingItem) 1 else 0
    }

    fun setLoadingItemVisible(visible: Boolean) {
        val wasVisibleBefore = showLoadingItem
        showLoadingItem = visible
        if (visible && !wasVisibleBefore) {
            // showLoadingItem is already true at this point, so lastPosition equals
            // historyItemCount, which is the new row's index.
            notifyItemInserted(lastPosition)
        } else if (!visible && wasVisibleBefore) {
            // Hiding the row is reported as a full refresh, not as a single removal.
            notifyDataSetChanged()
        }
    }

    inner class LoadingItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        init {
            bindViews(root)
        }

        private fun bindViews(root: View) {
            val titleTextView = root.findViewById<TextView>(no.evralia.parko.lund.R.id.loading_list_item_title)
            titleTextView.text = root.context.getString(no.evralia.parko.lund.R.string.order_history_loading)
        }
    }

}

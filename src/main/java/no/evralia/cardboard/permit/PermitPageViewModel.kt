/*
 * Keeps a stack of permit pages in a deque whose last entry is the page on screen, and fetches
 * further pages through activity callbacks. Clicking a NEXT_PAGE element starts a page animation
 * and a network load at the same time; whichever finishes last, the animation or the load result,
 * calls updateCurrentPage. The visible list is either every element of the current page's sections
 * or, while a filter text is set, a header followed by the matching elements or a no-results row.
 * Row bindings query it by position for texts, icons and selection state.
 */
package no.evralia.cardboard.permit

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.ArrayDeque
import java.util.regex.Pattern

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.permit.domain.PermitPage
import no.evralia.cardboard.permit.domain.PermitPageElement
import no.evralia.cardboard.permit.domain.PermitPageElementAction

class PermitPageViewModel : ViewModel(), CoroutineScope {
    /**
     * Root of coroutineContext; cancelJobs cancels it, which cancels every coroutine launched from
     * this scope.
     */
    private val parentJob: CompletableJob = Job()
    internal var animationIsRunning = false
    /**
     * Set when a load starts and left true when the load fails; only a successful result or
     * updateCurrentPage clears it.
     */
    internal var networkIsRunningOrUnsuccessful = false
    var activityCallbacks: PermitPageActivityCallbacks? = null
    private var nextPageJob: Job? = null
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    val adapter by lazy { PermitPageAdapter(this) }
    val loading: MutableLiveData<Int> = MutableLiveData(View.GONE)
    internal val permitPages: ArrayDeque<PermitPage> by lazy { ArrayDeque<PermitPage>() }


    private val _page = MutableLiveData<PermitPage>()
    private var filterHeaderText: String? = null
    /**
     * Built once, from filterHeaderText as it is at first use, so setFilterTexts has to run before
     * the first non-empty query; later calls do not change it.
     */
    private val filterHeader: PermitPageElement by lazy { PermitPageElement(title = filterHeaderText, isHeader = true) }
    private var noResultsText: String? = null
    private val noResultsElement: PermitPageElement by lazy { PermitPageElement(title = noResultsText) }
    private val filteredElements: MutableList<PermitPageElement> by lazy { mutableListOf<PermitPageElement>() }
    private var filterText: String = ""
    private var currentlySelectedPosition: Int? = null
    val currentPage: LiveData<PermitPage>
        get() {
            return _page
        }

    fun loadFirstPage(path: String) = loadPageFromNetwork(path)

    private fun loadNextPage(path: String) {
        animationIsRunning = true
        activityCallbacks?.startPlayingNextPageAnimation()
        loadPageFromNetwork(path)
    }

    internal fun loadPageFromNetwork(path: String) {
        // The flag is set and the callback invoked from a coroutine on the IO dispatcher.
        nextPageJob = launch(Dispatchers.IO) {
            networkIsRunningOrUnsuccessful = true
            activityCallbacks?.startLoadingNextPageFromNetwork(path)
        }
    }

    /**
     * If the result arrived during the animation, the page was queued without being shown and is
     * shown here. If it has not arrived, the spinner appears, and because animationIsRunning is
     * now false the result will show the page when it comes.
     */
    fun onNextPageAnimationEnded() {
        animationIsRunning = false
        if (!networkIsRunningOrUnsuccessful) {
            updateCurrentPage()
        } else {
            loading.value = View.VISIBLE
        }
    }

    /**
     * result is expected to be a PermitPage or a Throwable; any other value is ignored. The error
     * handler's retry reloads the same path.
     */
    fun onLoadingPageFromNetworkFinished(result: Any?, path: String) {
        launch(Dispatchers.Main) {
            if (result is PermitPage) {
                permitPages.add(result)
                networkIsRunningOrUnsuccessful = false
                if (!animationIsRunning) {
                    updateCurrentPage()
                }
            } else if (result is Throwable) {
                activityCallbacks?.handleError(result) {
                    loadPageFromNetwork(path)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun updateCurrentPage() {
        // last() throws if the deque is empty, so at least one page must already be loaded.
        _page.value = permitPages.last()
        // Reapplies the current filter to the new page, which also clears the selection.
        onQueryChanged(filterText)
        updateCurrentlySelected()
        updateMapButtonVisibility()
        loading.value = View.GONE //hides the loading indicator
        adapter.notifyDataSetChanged()
        networkIsRunningOrUnsuccessful = false
    }

    private fun updateCurrentlySelected() {
        // With a filter set, the visible list starts with the header row, so its size is at least
        // 2 and no row is auto-selected.
        if (allVisibleElementsFromCurrentPage().size == 1 && isSelectable(0)) {
            setElementSelected(0) // make a single selectable element selected by default
        } else {
            currentlySelectedPosition = null
        }
    }

    private fun updateMapButtonVisibility() {
        activityCallbacks?.showMapButton(currentPage.value?.showMapButton == true)
    }

    fun allVisibleElementsFromCurrentPage(): List<PermitPageElement> =
            if (filterText.isNotEmpty()) filteredElements
            else allElementsFromCurrentPage()

    private fun allElementsFromCurrentPage(): MutableList<PermitPageElement> {
        val pageElements = mutableListOf<PermitPageElement>()
        currentPage.value?.sections?.forEach {
            it.elements?.let { elements -> pageElements.addAll(elements) }
        }
        return pageElements
    }

    fun currentPageIsLastPage(): Boolean = permitPages.size <= 1

    fun shouldGoToPreviousPage(): Boolean {
        // && binds before ||: the result is true for two or more pages, or for exactly one page
        // while a load is pending or has failed.
        return permitPages.size > 1 || permitPages.size == 1 && networkIsRunningOrUnsuccessful
    }

    fun onElementClick(position: Int) {
        val element = getElementAt(position)
        when (element.action) {
            // A null path loads nothing, but the click is still logged below.
            PermitPageElementAction.NEXT_PAGE -> element.path?.let {
                loadNextPage(it)
            }
            PermitPageElementAction.SELECT -> setElementSelected(position)
            PermitPageElementAction.PURCHASE -> {
                activityCallbacks?.onClickActionTypePurchase(element.path)
            }
            else -> {
            }
        }
        activityCallbacks?.logUserClickToAnalytics(element)
    }

    /**
     * Positions index the visible list, so with a filter set, position 0 is the filter header.
     */
    fun getElementAt(position: Int): PermitPageElement = allVisibleElementsFromCurrentPage()[position]

    private fun setElementSelected(position: Int) {
        val lastSelectedPosition = currentlySelectedPosition
        currentlySelectedPosition = position
        adapter.setElementSelected(position, lastSelectedPosition)
        activityCallbacks?.onPermitPageElementSelected(getElementAt(position))
    }

    fun isClickable(position: Int): Boolean {
        return getElementAt(position).action != null
    }

    fun isSelectable(position: Int): Boolean = getElementAt(position).action == PermitPageElementAction.SELECT

    fun isSelected(position: Int): Boolean = currentlySelectedPosition == position

    fun clickWouldOpenNewPage(position: Int): Boolean {
        val type = getElementAt(position).action
        return type == PermitPageElementAction.NEXT_PAGE || type == PermitPageElementAction.PURCHASE
    }

    fun hasSubtitle(position: Int): Boolean = !getElementAt(position).subtitle.isNullOrBlank()
    fun hasIcon(position: Int): Boolean = getElementAt(position).category != null

    fun getIcon(position: Int): Drawable? {
        val element = getElementAt(position)
        return activityCallbacks?.getIconForCategory(element.category)
    }

    /**
     * Returns null when the element has no price.
     */
    fun getPriceText(position: Int): String? = getElementAt(position).priceCents?.let {
        CurrencyFormatter().formatCents(it, CurrencyDecimalMode.PRECISE)
    }

    fun getAvailabilityText(position: Int): CharSequence? {
        val element = getElementAt(position)
        return activityCallbacks?.getElementAvailabilityText(element.availability)
    }

    fun getDescriptionText(position: Int): String? {
        return getElementAt(position).description?.takeIf { it.isNotBlank() }
    }

    fun popPage() {
        // While a load is pending or has failed, the requested page was never added, so the last
        // entry is still the page on screen; it is kept and only redrawn.
        if (!networkIsRunningOrUnsuccessful) {
            permitPages.pollLast()
        }
        updateCurrentPage()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onQueryChanged(filter: CharSequence) {
        this.filterText = filter.toString()
        // Positions change whenever the visible list is rebuilt, so an old selected index would
        // point at the wrong row.
        currentlySelectedPosition = null
        filteredElements.clear()

        if (filter.isNotEmpty()) {
            // The header comes first, so matches start at position 1.
            filteredElements.add(filterHeader)
            val results = filteredResults(filter)
            if (results.isEmpty()) {
                filteredElements.add(noResultsElement)
            } else {
                filteredElements.addAll(results)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun filteredResults(filter: CharSequence): List<PermitPageElement> {
        val quotedFilter = Pattern.quote(filter.trimStart().toString())
        // Case-insensitive match where the filter starts a word in the title: "park" matches "City
        // Parking" but not "Carpark", because there is no word boundary before its "p".
        val regex = "\\b$quotedFilter\\S*".toRegex(RegexOption.IGNORE_CASE)
        val results = mutableListOf<PermitPageElement>()
        allElementsFromCurrentPage().forEach {
            // Header rows and elements without a title are never included in the results.
            if (it.title?.contains(regex) == true && !it.isHeader) {
                results.add(it)
            }
        }
        return results
    }

    fun setFilterTexts(filterHeaderText: String, noResultsText: String) {
        this.filterHeaderText = filterHeaderText
        this.noResultsText = noResultsText
    }

    fun cancelJobs() {
        parentJob.cancel()
    }
}

/*
 * Feeds a ViewPager with pages of floating action buttons, building a new ActionContentContainer
 * for each page from the shared actionButtons list. getCount reports Int.MAX_VALUE and positions
 * wrap by modulo, so paging cycles endlessly over the real pages. Each add method first drops
 * stale buttons of its own types, then merges the new ones. It then tells the listener whether the
 * more-actions arrow is needed and redraws when buttons were dropped or added. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all live pages.
 */
package no.evralia.cardboard.view.action_button

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import no.evralia.cardboard.main.home.config.ActionButtonType

class ActionContentPagerAdapter(
    private val listener: ActionContentPagerListener,
    private var actionButtons: List<ParkoFloatingActionButton> = emptyList()
) : PagerAdapter() {

    /**
     * Pages are recomputed on each call from the current list. For example, 7 buttons give pages
     * of 3, 3 and 1, and position 4 maps to page 4 % 3 = 1.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val buttonsInPages = mapAndIndexButtonsToPages()
        val pageCount = buttonsInPages.size
        // A single page is centered, and several pages are start-aligned.
        val page = ActionContentContainer(container.context, isGravityStart = pageCount > 1)
        // A button already shown on another page is replaced by a copy, because a view can have
        // only one parent.
        val buttonsOnPage = removeParentViews(buttonsInPages[position % pageCount])
        page.addOrUpdateFloatingActions(buttonsOnPage)
        container.addView(page)
        return page
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as View?)!!)
    }

    override fun getCount() = Int.MAX_VALUE

    override fun getItemPosition(obj: Any) = POSITION_NONE

    @Synchronized
    fun addParkingAndChargingButtons(addedButtons: List<ParkoFloatingActionButton>) {
        val hasUpdatedActionButtons = removeButtonsOfGivenTypeIfNotContainedInAddedButtons(
            addedButtons,
            listOf(ActionButtonType.START_PARKING, ActionButtonType.START_CHARGING)
        )
        return onAddButtonsEvent(addedButtons, hasUpdatedActionButtons)
    }

    @Synchronized
    fun addShopButtons(addedButtons: List<ParkoFloatingActionButton>) {
        val hasUpdatedActionButtons = removeButtonsOfGivenTypeIfNotContainedInAddedButtons(
            addedButtons,
            listOf(ActionButtonType.PRODUCT_SHOP)
        )
        return onAddButtonsEvent(addedButtons, hasUpdatedActionButtons)
    }

    fun removeButtonsOfGivenTypeIfNotContainedInAddedButtons(
        addedButtons: List<ParkoFloatingActionButton>,
        buttonTypes: List<ActionButtonType>
    ): Boolean {
        // An empty list returns false before the cast, so the default emptyList() never reaches
        // it. A non-empty list passed to the constructor must be an ArrayList. After a merge,
        // actionButtons is the ArrayList made by toMutableList.
        return if (actionButtons.isEmpty()) {
            false
        } else {
            (actionButtons as ArrayList<ParkoFloatingActionButton>).removeAll { existingButton ->
                buttonTypes.contains(existingButton.getButtonType()) &&
                        !addedButtons.contains(existingButton)
            }
        }
    }

    private fun onAddButtonsEvent(
        addedButtons: List<ParkoFloatingActionButton>,
        hasNewActionButtons: Boolean
    ) {
        val hasUpdatedActionButtons = addButtonsIfNotAlreadyPresent(addedButtons)
        // The arrow shows from 5 buttons up, which is the same point where pages switch from 4 to
        // 3 buttons.
        val isArrowActionButtonVisible = actionButtons.size in 5..Int.MAX_VALUE
        listener.configureMoreActionsButton(isArrowActionButtonVisible)

        if (hasNewActionButtons || hasUpdatedActionButtons) {
            notifyDataSetChanged()
        }
    }

    /**
     * A button already present by equals keeps its slot and only takes the new config. Only new
     * buttons are appended and make this return true, so config-only changes trigger no redraw.
     */
    private fun addButtonsIfNotAlreadyPresent(addedButtons: List<ParkoFloatingActionButton>): Boolean {
        var newButtonsAdded = false
        val updatedButtonsList = actionButtons.toMutableList()
        addedButtons.forEach { button ->
            if (updatedButtonsList.contains(button)) {
                updatedButtonsList[updatedButtonsList.indexOf(button)].copyConfigFromButton(button)
            } else {
                updatedButtonsList.add(button)
                newButtonsAdded = true
            }
        }
        actionButtons = updatedButtonsList
        return newButtonsAdded
    }

    /**
     * Up to 4 buttons fit on one page, and from 5 on each page holds 3, so 5 buttons give pages of
     * 3 and 2. An empty list still yields one empty page, so instantiateItem never takes a modulo
     * by zero.
     */
    private fun mapAndIndexButtonsToPages(): List<List<ParkoFloatingActionButton>> {
        return if (actionButtons.isEmpty()) {
            listOf(emptyList())
        } else if (actionButtons.size <= 4) {
            actionButtons.chunked(4)
        } else {
            actionButtons.chunked(3)
        }
    }

    /**
     * Check if parentView exists on buttons, and create clones without parent if that is the case.
     */
    @Synchronized
    private fun removeParentViews(buttons: List<ParkoFloatingActionButton>): List<ParkoFloatingActionButton> {
        return buttons.mapTo(ArrayList(buttons.size)) { button ->
            if (button.parent != null) {
                ParkoFloatingActionButton(button.context).apply { copyConfigFromButton(button) }
            } else button
        }
    }

    companion object
}

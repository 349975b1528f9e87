/*
 * Keeps the home screen's cards in one list per CardType and maps them onto the single flat
 * position range a RecyclerView adapter sees. A card's adapter position is the number of cards in
 * every type with a lower ordinal, plus its index within its own list. Each mutating method
 * changes a list and then notifies the adapter at the position computed this way. After adds and
 * removals it also tells the adapter whether any non-image card remains. Removals additionally
 * trigger the adapter's delayed alpha adjustment and, for single removals, a toolbar update.
 */
package no.evralia.cardboard.main.home.data

import java.util.Collections
import java.util.Comparator
import java.util.EnumMap

import no.evralia.cardboard.main.ToolbarCallback
import no.evralia.cardboard.main.home.CardViewListAdapter
import no.evralia.cardboard.main.home.config.CardViewListConfig
import no.evralia.cardboard.main.home.config.PermitCardConfig

class CardViewListDataManager(private val adapter: CardViewListAdapter
                              ,private val toolbarCallback: ToolbarCallback) {

    /**
     * Every CardType gets an empty list in init, so lookups for any declared type find a list.
     */
    private val dataMap = EnumMap<CardType, ArrayList<CardViewListConfig>>(CardType::class.java)

    init {
        CardType.values().forEach { dataType -> dataMap [dataType] = arrayListOf() }
    }

    /**
     * Counts every type except TYPE_IMAGE_CARD. The result is passed to adapter.onRemoveNoProducts
     * after adds and removals.
     */
    private fun hasNonImageCards() : Boolean {
        return getCountForType(CardType.TYPE_SERVICE_MESSAGE_CARD) +
                getCountForType(CardType.TYPE_EXACT_ALARM_BANNER_CARD) +
                getCountForType(CardType.TYPE_INFO_CARD) +
                getCountForType(CardType.TYPE_PARKING_CARD) +
                getCountForType(CardType.TYPE_CHARGING_CARD) +
                getCountForType(CardType.TYPE_PERMIT_CARD) +
                getCountForType(CardType.TYPE_BEACON_CARD) != 0
    }

    /**
     * Each entry under TYPE_PERMIT_CARD is cast, so a different config stored there would throw
     * ClassCastException.
     */
    fun getPermitConfigList(): List<PermitCardConfig>? = getList(CardType.TYPE_PERMIT_CARD)?.map { it as PermitCardConfig }

    @Synchronized
    fun getList(dataType: CardType): MutableList<CardViewListConfig>? {
        return dataMap[dataType]
    }

    fun getFirstInList(dataType: CardType): CardViewListConfig? {
        return getList(dataType)?.firstOrNull()
    }

    /**
     * Unlike addItem, this does not check for duplicates or for the single-image-card rule. Index
     * 0 of the type maps to the adapter position equal to the count of all earlier types.
     */
    fun addFirstInList(dataType: CardType, recyclerConfig: CardViewListConfig) {
        getList(dataType)?.apply {
            add(0, recyclerConfig)
            adapter.notifyItemInserted(getListCountBeforeType(dataType))
        }
    }

    fun removeFirstInList(dataType: CardType) {
        getList(dataType)?.apply {
            if(isNotEmpty()) {
                removeAt(0)
                notifyItemRemove(getListCountBeforeType(dataType))
            }
        }
    }

    /**
     * Does nothing on an empty list, so it never inserts a first card.
     */
    fun replaceFirstInList(dataType: CardType, recyclerConfig: CardViewListConfig) {
        getList(dataType)?.apply {
            if(isNotEmpty()) {
                removeAt(0)
                add(0, recyclerConfig)

                adapter.notifyItemChanged(getListCountBeforeType(dataType))
            }
        }
    }

    /**
     * The position is looked up after the optional sort, so the adapter is told where the card
     * ended up. A duplicate (by equals) is skipped without notification. Adding to a non-empty
     * TYPE_IMAGE_CARD list throws IllegalStateException.
     */
    fun addItem(dataType: CardType, recyclerConfig: CardViewListConfig, comparator: Comparator<Any>? ) {
        val list = getList(dataType)
        if (list != null) {
            ensureAddAllowed(dataType, list)
            if (!list.contains(recyclerConfig)) {
                list.add(recyclerConfig)
                if (comparator != null) {
                    Collections.sort(list, comparator)
                }
                val position = getListPosition(dataType, recyclerConfig)
                adapter.notifyItemInserted(position)
            }
            adapter.onRemoveNoProducts(hasNonImageCards())
        }
    }

    private fun ensureAddAllowed(dataType: CardType, list: List<CardViewListConfig>?) {
        checkNotNull(list) { "Data list is not initialized for type $dataType" }
        check(!(list.isNotEmpty() && dataType === CardType.TYPE_IMAGE_CARD)) { "Illegal add! TYPE_IMAGE_CARD currently only supports ONE item." }
    }

    fun addOrUpdateItem(dataType: CardType, recyclerConfig: CardViewListConfig, comparator: Comparator<Any>? ) {
        val list = getList(dataType)
        if (list?.contains(recyclerConfig) == true)
            updateItem(dataType, recyclerConfig)
        else
            addItem(dataType, recyclerConfig, comparator)

        adapter.onRemoveNoProducts(hasNonImageCards())
    }

    /**
     * Must only be called when the list contains an equal config, as addOrUpdateItem checks;
     * otherwise indexOf returns -1 and removeAt throws. The new instance takes the old one's slot.
     */
    private fun updateItem(dataType: CardType, recyclerConfig: CardViewListConfig) {
        getList(dataType)?.let { list ->
            val index = list.indexOf(recyclerConfig)
            list.removeAt(index)
            list.add(index, recyclerConfig)

            val position = getListPosition(dataType, recyclerConfig)
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Example: with one image card and two info cards (and nothing between those types), the
     * second info card has index 1 in its list and 1 card before its type, giving position 2. An
     * absent card gives -1.
     */
    fun getListPosition(dataType: CardType, recyclerConfig: CardViewListConfig): Int {
        val indexInType = dataMap[dataType]?.indexOf(recyclerConfig) ?: -1
        return if (indexInType < 0) -1 else getListCountBeforeType(dataType) + indexInType
    }

    /**
     * Removes static and dynamic permit cards alike, with one range notification.
     */
    fun clearPermitCards() {
        clearDataType(CardType.TYPE_PERMIT_CARD, false)
    }

    /**
     * Static cards (isStatic true) in any of these types are kept.
     */
    fun clearDynamicContent() {
        clearDataType(CardType.TYPE_IMAGE_CARD, true)
        clearDataType(CardType.TYPE_EXACT_ALARM_BANNER_CARD, true)
        clearDataType(CardType.TYPE_SERVICE_MESSAGE_CARD, true)
        clearDataType(CardType.TYPE_INFO_CARD, true)
        clearDataType(CardType.TYPE_PARKING_CARD, true)
        clearDataType(CardType.TYPE_CHARGING_CARD, true)
        clearDataType(CardType.TYPE_PERMIT_CARD, true)
        clearDataType(CardType.TYPE_BEACON_CARD, true)
    }

    private fun clearDataType(dataType: CardType, isDynamic: Boolean) {
        if (isDynamic)
            removeAllDynamicsInList(dataType)
        else
            removeAllInList(dataType)
    }

    /**
     * Position and size are read before clear, since both depend on the list's current contents.
     */
    private fun removeAllInList(dataType: CardType) {
        getList(dataType)?.let { list ->
            if (list.isNotEmpty()) {
                val position = getListCountBeforeType(dataType)
                val itemCount = list.size
                list.clear()

                notifyItemRangeRemoved(position, itemCount)
            }
        }
    }

    /**
     * Each position is computed before iterator.remove, while the card is still in the list.
     * Removals are notified one at a time, so each later position already reflects the earlier
     * removals.
     */
    private fun removeAllDynamicsInList(dataType: CardType) {
        getList(dataType)?.let { list ->
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val entry: CardViewListConfig = iterator.next()
                if (!entry.isStatic()) {
                    val position = getListPosition(dataType, entry)
                    iterator.remove()

                    notifyItemRemove(position)
                    toolbarCallback.updateToolbarBehaviour()
                }
            }
        }
    }

    /**
     * A card not found by equals (position -1) causes no notification, but the no-products state
     * is still reported.
     */
    fun removeItem(dataType: CardType, recyclerConfig: CardViewListConfig?) {
        if (recyclerConfig == null)
            return

        val position = getListPosition(dataType, recyclerConfig)
        if (position >= 0) {
            getList(dataType)?.apply { remove(recyclerConfig) }
            notifyItemRemove(position)
            toolbarCallback.updateToolbarBehaviour()
        }

        adapter.onRemoveNoProducts(hasNonImageCards())
    }

    /**
     * Position is adapter-wide and is converted to an index within the type. A position outside
     * the type's range throws IndexOutOfBoundsException; an empty type returns null.
     */
    fun getItem(dataType: CardType, position: Int): CardViewListConfig? {
        return getList(dataType)?.let { if (it.isNotEmpty()) it[getArrayListIndex(dataType, position)] else null }
    }

    private fun getArrayListIndex(dataType: CardType, position: Int): Int {
        return position - getListCountBeforeType(dataType)
    }

    // Number of cards of all types ordered before the given type, i.e. the adapter position of its first card.
    private fun getListCountBeforeType(dataType: CardType) : Int {

        return 0 +
                getBeforeCountForType(CardType.TYPE_IMAGE_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_EXACT_ALARM_BANNER_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_SERVICE_MESSAGE_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_INFO_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_PARKING_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_CHARGING_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_PERMIT_CARD, dataType) +
                getBeforeCountForType(CardType.TYPE_BEACON_CARD, dataType)
    }

    /**
     * A type counts toward the offset only if its ordinal is lower than the compared type's. The
     * ordinals therefore define the display order.
     */
    private fun getBeforeCountForType(dataType: CardType, comparedTo: CardType) =
            if (dataType.ordinal < comparedTo.ordinal) getCountForType(dataType) else 0

    fun getItemCount(): Int {
        return getCountForType(CardType.TYPE_IMAGE_CARD) +
                getCountForType(CardType.TYPE_EXACT_ALARM_BANNER_CARD) +
                getCountForType(CardType.TYPE_SERVICE_MESSAGE_CARD) +
                getCountForType(CardType.TYPE_INFO_CARD) +
                getCountForType(CardType.TYPE_PARKING_CARD) +
                getCountForType(CardType.TYPE_CHARGING_CARD) +
                getCountForType(CardType.TYPE_PERMIT_CARD) +
                getCountForType(CardType.TYPE_BEACON_CARD)
    }

    private fun getCountForType(dataType: CardType): Int {
        return getList(dataType)?.size ?: 0
    }

    /**
     * Returns the first type, in the listed order, whose range ends past the position. Example:
     * with one image card and two info cards, position 0 is the image card; position 2 fails the
     * image, exact-alarm and service-message checks (end 1) and matches info (end 3). A position
     * at or past the total throws. The result agrees with getListCountBeforeType only if the
     * CardType ordinals run in this same order.
     */
    fun getItemViewType(position: Int): CardType {
        when {
            isItemViewType(CardType.TYPE_IMAGE_CARD, position) ->
                return CardType.TYPE_IMAGE_CARD

            isItemViewType(CardType.TYPE_EXACT_ALARM_BANNER_CARD, position) ->
                return CardType.TYPE_EXACT_ALARM_BANNER_CARD

            isItemViewType(CardType.TYPE_SERVICE_MESSAGE_CARD, position) ->
                return CardType.TYPE_SERVICE_MESSAGE_CARD

            isItemViewType(CardType.TYPE_INFO_CARD, position) ->
                return CardType.TYPE_INFO_CARD

            isItemViewType(CardType.TYPE_PARKING_CARD, position) ->
                return CardType.TYPE_PARKING_CARD

            isItemViewType(CardType.TYPE_CHARGING_CARD, position) ->
                return CardType.TYPE_CHARGING_CARD

            isItemViewType(CardType.TYPE_PERMIT_CARD, position) ->
                return CardType.TYPE_PERMIT_CARD

            isItemViewType(CardType.TYPE_BEACON_CARD, position) ->
                return CardType.TYPE_BEACON_CARD

            else -> throw java.lang.IllegalStateException("Not card item type for position $position could be found")
        }
    }

    private fun isItemViewType(dataType: CardType, position: Int): Boolean {
        val viewTypeCount = getListCountBeforeType(dataType) + getCountForType(dataType)
        return position < viewTypeCount
    }

    /**
     * Every removal path goes through here or notifyItemRangeRemoved, so each one also schedules
     * the adapter's delayed alpha adjustment.
     */
    private fun notifyItemRemove(position: Int) {
        adapter.notifyItemRemoved(position)
        adapter.delayedAlphaAdjustment(150, 0)
    }

    private fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount)
        adapter.delayedAlphaAdjustment(150, 0)
    }
}

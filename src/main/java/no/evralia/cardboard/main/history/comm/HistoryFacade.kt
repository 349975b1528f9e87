/*
 * Pages through order history from the history request and converts each transport item into an
 * OrderHistoryItem, but keeps only the first page in the history store. Each successful response
 * records its cursor, so loadFirstPage must run before loadNextPage, and hasMorePages turns false
 * once a response arrives without a cursor. clearCache empties the store and resets paging so the
 * next load starts over. Receipt mails and note updates go straight to their own requests.
 */
package no.evralia.cardboard.main.history.comm

import no.evralia.cardboard.main.history.comm.store.HistoryStore
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.history.domain.Payment
import no.evralia.cardboard.main.history.domain.UserNote
import no.evralia.cardboard.main.product.comm.PermitShopMarshaller
import no.evralia.cardboard.transport.TOrderHistoryItem
import no.evralia.cardboard.transport.TOrderHistoryResponse
import no.evralia.cardboard.transport.TPayment
import no.evralia.cardboard.transport.TUserNote
import no.evralia.cardboard.utils.date.DateParser
import no.evralia.columbia.transport.TBaseResponse

class HistoryFacade(
    private val receiptRequest: HistoryOrderReceiptRequest,
    private val historyRequest: HistoryRequest,
    private val updateNoteRequest: UpdateNoteRequest,
    private val historyStore: HistoryStore,
) {
    /**
     * Cursor from the latest successful response; null before any load, after clearCache, or once
     * the last page has arrived.
     */
    private var currentCursor: String? = null
    private var haveLoadedLastPages = false

    fun hasMorePages(): Boolean = !haveLoadedLastPages

    fun hasCachedItems(): Boolean = !historyStore.isEmpty()

    val firstPageCache: List<OrderHistoryItem> get() = historyStore.get()

    /**
     * A null cursor asks for the first page; the store is written only when the response is not
     * null, so a failed load keeps the earlier cache.
     */
    fun loadFirstPage(): List<OrderHistoryItem>? {
        val historyItems = fetchHistoryItems(null)

        historyItems?.let { historyStore.save(it) }
        return historyItems
    }

    /**
     * Results are not saved to the store, so firstPageCache keeps holding only the first page.
     */
    fun loadNextPage(): List<OrderHistoryItem>? = fetchHistoryItems(currentCursor)

    fun sendReceipt(itemId: String, emailReceiver: String): String? {
        val response: TBaseResponse? = receiptRequest.fetchResponse(itemId, emailReceiver)
        return response?.toString()
    }

    private fun fetchHistoryItems(cursor: String?): List<OrderHistoryItem>? {
        val historyResponse: TOrderHistoryResponse? = historyRequest.fetchHistory(cursor)
        // A null response leaves the cursor and the last-page flag unchanged, so a later
        // loadNextPage asks for the same page again.
        return if (null != historyResponse) {
            currentCursor = historyResponse.cursor
            haveLoadedLastPages = currentCursor == null
            toHistoryItems(historyResponse.items)
        } else {
            null
        }
    }

    fun updateUserNote(itemId: String, userNote: String): TBaseResponse {
        return updateNoteRequest.updateNote(itemId, userNote)
    }

    private fun toHistoryItems(items: Array<TOrderHistoryItem>?): MutableList<OrderHistoryItem> {
        val historyItems = mutableListOf<OrderHistoryItem>()

        items?.forEach { item -> historyItems.add(item.toHistoryItem()) }

        return historyItems
    }

    fun clearCache() {
        historyStore.clear()
        currentCursor = null
        haveLoadedLastPages = false
    }

    /**
     * A missing note becomes a non-editable UserNote instead of null.
     */
    private fun TUserNote?.toUserNote() =
        if (this == null) UserNote("", false) else UserNote(this.text, this.editable)

    private fun TPayment?.toPayment() =
        this?.let {
            Payment().apply {
                displayType = this@toPayment.type
                paidDate = DateParser.parseDateTime(this@toPayment.paidAt)
            }
        }

    private fun TOrderHistoryItem.toHistoryItem() = OrderHistoryItem.Builder(this.id)
        .category(PermitShopMarshaller.toPermitCategory(permitCategory))
        .name(name)
        .description(description)
        .aquiredDate(DateParser.parseDateTime(aquiredAt))
        .startDate(DateParser.parseDateTime(startTime))
        .endDate(DateParser.parseDateTime(endTime))
        .price(price)
        .vat(vat)
        .payment(payment.toPayment())
        .note(note)
        .userNote(userNote.toUserNote())
        .build()

}

/*
 * Keeps lists in a companion-object map keyed by user id, so all instances for one user share a
 * single cached list.
 */
package no.evralia.cardboard.main.history.comm.store

import no.evralia.cardboard.main.history.domain.OrderHistoryItem

class StaticHistoryStore(private val userId: Long) : HistoryStore {
    override fun isEmpty(): Boolean = get().isEmpty()

    override fun get(): List<OrderHistoryItem> =
        cache[userId]?.toList() ?: emptyList()

    override fun save(historyItems: List<OrderHistoryItem>): Int {
        cache[userId] = historyItems.toMutableList()
        return cache[userId]?.size ?: -1
    }

    override fun clear() {
        // Empties the list but keeps the map entry, so isEmpty then reports true.
        cache[userId]?.clear()
    }

    companion object {
        private var cache = mutableMapOf<Long, MutableList<OrderHistoryItem>>()
    }
}

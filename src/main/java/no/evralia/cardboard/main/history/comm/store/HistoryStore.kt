/*
 * Holds the cached first page of order history; save returns the number of stored items.
 */
package no.evralia.cardboard.main.history.comm.store

import no.evralia.cardboard.main.history.domain.OrderHistoryItem

interface HistoryStore {
    fun save(historyItems: List<OrderHistoryItem>): Int
    fun get(): List<OrderHistoryItem>
    fun clear()
    fun isEmpty(): Boolean
}

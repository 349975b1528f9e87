/*
 * Writes an order item, an optional receipt and a button flag under three private keys, and reads
 * each back on its own. A null receipt is stored as null, so extracting it gives null just as for
 * a missing key.
 */
package no.evralia.cardboard.main.history.details

import android.os.Bundle
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.history.domain.OrderPaymentReceipt

/** Launch bundle of HistoryDetailsActivity. */
object HistoryItemBundleManager {
    private const val KEY_HISTORY_ITEM = "KEY_HISTORY_ITEM"
    private const val KEY_PAYMENT_RECEIPT = "KEY_PAYMENT_RECEIPT"
    private const val KEY_SHOW_RECEIPT_BUTTON = "KEY_SHOW_RECEIPT_BUTTON"

    @JvmStatic
    fun createBundle(item: OrderHistoryItem, receipt: OrderPaymentReceipt?, showReceiptButton: Boolean): Bundle = Bundle().apply {
        putSerializable(KEY_HISTORY_ITEM, item)
        putSerializable(KEY_PAYMENT_RECEIPT, receipt)
        putBoolean(KEY_SHOW_RECEIPT_BUTTON, showReceiptButton)
    }

    /**
     * Null when the bundle has no item, e.g. one not made by createBundle.
     */
    @JvmStatic
    fun extractHistoryItem(bundle: Bundle): OrderHistoryItem? = bundle.getSerializable(KEY_HISTORY_ITEM) as OrderHistoryItem?

    @JvmStatic
    fun extractOrderPaymentReceipt(bundle: Bundle): OrderPaymentReceipt? = bundle.getSerializable(KEY_PAYMENT_RECEIPT) as OrderPaymentReceipt?

    /** True (show the send-receipt button) unless the bundle says otherwise. */
    @JvmStatic
    fun extractReceiptButtonFlag(bundle: Bundle): Boolean = bundle.getBoolean(KEY_SHOW_RECEIPT_BUTTON, true)
}

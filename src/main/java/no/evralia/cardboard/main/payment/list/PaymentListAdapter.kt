/*
 * Feeds a RecyclerView with payment options, each shown in a PaymentOptionCardView added to an
 * inflated list-item container. Callers load a whole list through setPaymentOptions, which sorts
 * it first, and then change single rows with the add, update and remove calls, each of which
 * notifies the matching position. Edit mode is one adapter-wide flag. The inner view holder reads
 * it on every bind, and toggling it rebinds all rows. Delete, default and user-note actions on
 * each card are forwarded to the listener given at construction.
 */
package no.evralia.cardboard.main.payment.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import no.evralia.cardboard.R
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.view.PaymentOptionCardView

class PaymentListAdapter(private val editablePaymentListListener: EditablePaymentListListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list in display order; the positions passed to the notify calls index into it.
     */
    private val paymentOptions: ArrayList<PaymentOption> = arrayListOf()

    private var isEditMode = false

    /**
     * Replaces the contents with a sorted copy, and null just empties the list; this method makes
     * no notify call of its own.
     */
    fun setPaymentOptions(list: List<PaymentOption>?) {
        paymentOptions.clear()
        list?.let {
            val sortedList = PaymentOptionsListSorter.sortPaymentOptions(it)
            paymentOptions.addAll(sortedList)
        }
    }

    fun addPaymentOption(position: Int, paymentOption: PaymentOption) {
        paymentOptions.add(position, paymentOption)
        notifyItemInserted(position)
    }

    fun updatePaymentOption(paymentOption: PaymentOption) {
        // indexOf relies on PaymentOption equality, so the incoming option must equal the stored
        // entry for its slot to be found.
        val indexToPatch: Int = paymentOptions.indexOf(paymentOption)
        paymentOptions[indexToPatch] = paymentOption
        notifyItemChanged(indexToPatch)
    }

    fun removePaymentOption(paymentOption: PaymentOption) {
        // The index is read before removal because the entry is gone from the list afterwards, and
        // notifyItemRemoved needs its old position.
        val indexToRemove: Int = paymentOptions.indexOf(paymentOption)
        paymentOptions.remove(paymentOption)
        notifyItemRemoved(indexToRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_list_item, parent, false)
        val cardContainerView = itemView as ViewGroup
        cardContainerView.addView(PaymentOptionCardView(parent.context))
        return PaymentOptionViewHolder(cardContainerView)
    }

    /**
     * Foreign holder types and positions past the end bind nothing and leave the row as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PaymentOptionViewHolder) return
        val paymentOption = paymentOptions.getOrNull(position) ?: return
        holder.bindPaymentOption(paymentOption)
    }

    override fun getItemCount() = paymentOptions.size

    fun isEmpty(): Boolean = paymentOptions.isEmpty()

    private inner class PaymentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardContainer =
            itemView.findViewById<ViewGroup>(no.evralia.parko.lund.R.id.card_list_item_card_container)
        // Relies on onCreateViewHolder having added the card view as the first child of this
        // container; any other first child fails the cast.
        private val cardView = cardContainer.getChildAt(0) as PaymentOptionCardView

        // The card's bind must run before setEditMode, because setEditMode reads the option that
        // the card's bind stored.
        fun bindPaymentOption(paymentOption: PaymentOption) {
            cardView.bindPaymentOption(paymentOption)
            cardView.showDeleteButton(shouldShowDeleteButton(paymentOption))
            cardView.setEditMode(isEditMode)
            setOnClickListeners(paymentOption)
        }

        private fun shouldShowDeleteButton(option: PaymentOption): Boolean {
            return isEditMode && option.deletable
        }

        private fun setOnClickListeners(option: PaymentOption) {
            cardView.setDeleteClickListener { editablePaymentListListener.onPaymentDeleteClicked(option) }
            cardView.setDefaultButtonClickListener { editablePaymentListListener.onDefaultButtonClicked(option) }
            cardView.setUserNoteChangedListener(editablePaymentListListener)
            // The card as a whole takes no clicks; only its delete, default and note controls
            // react.
            cardView.isClickable = false
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, and that rebind is how each holder picks up the new
     * flag.
     */
    fun setEditState(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        notifyDataSetChanged()
    }
}

/*
 * Supplies list rows from PermitPageViewModel: the row count is the size of the view model's
 * visible element list, every row inflates the same data-binding layout, and binding passes the
 * view model together with the row position so the layout can ask the view model for that
 * position's values. A selection change redraws only the new row and the previously selected one.
 */
package no.evralia.cardboard.permit

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import no.evralia.cardboard.R
import no.evralia.cardboard.databinding.AppDataBinderMapper

class PermitPageAdapter(private val viewModel: PermitPageViewModel) : RecyclerView.Adapter<PermitPageAdapter.PermitPageElementViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermitPageElementViewHolder {
        // viewType is the layout resource id returned by getItemViewType, so it can be passed
        // straight to inflate.
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false)
        return PermitPageElementViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PermitPageElementViewHolder, position: Int) = holder.bindProduct(viewModel, position)

    override fun getItemCount() = viewModel.allVisibleElementsFromCurrentPage().size

    /**
     * A null lastSelectedPosition means no row was selected before, so only the new row is
     * redrawn; otherwise the old row is redrawn too so that it loses its selected look.
     */
    fun setElementSelected(position: Int, lastSelectedPosition: Int?) {
        notifyItemChanged(position)
        if (lastSelectedPosition != null) {
            notifyItemChanged(lastSelectedPosition)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.permit_page_element
    }

    class PermitPageElementViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindProduct(viewModel: PermitPageViewModel, position: Int) {
            binding.setVariable(AppDataBinderMapper.BR_VIEW_MODEL, viewModel)
            binding.setVariable(AppDataBinderMapper.BR_POSITION, position)
            // Applies the new variables now rather than at the next frame, so a recycled row does
            // not briefly show data for its previous position.
            binding.executePendingBindings()
        }
    }
}

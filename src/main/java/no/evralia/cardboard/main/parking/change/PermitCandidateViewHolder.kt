/*
 * Renders one permit candidate as a list row and reports taps on it back to the caller. bind fills
 * the row in three steps: a title built from name and scope, a subtitle from regNo, and a radio
 * icon with a label that reflects whether the permit is active and whether the user picked it.
 * Each render step sets visibility in both of its branches, so a recycled row does not keep state
 * from the permit it showed before.
 */
package no.evralia.cardboard.main.parking.change

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.ListItemPermitCandidateBinding
import no.evralia.parko.lund.R

class PermitCandidateViewHolder(private val itemBinding: ListItemPermitCandidateBinding) : RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(permit: ParkingRestartCandidatePermit, onItemSelected: (ParkingRestartCandidatePermit) -> Unit) {
        renderTitleText(permit.name, permit.scope)
        renderSubTitleText(permit.regNo)
        renderSelectedState(permit.selected, permit.isSelectedByUser)
        // The listener is replaced on every bind, so a recycled row always reports the permit it
        // was last bound to.
        itemBinding.listItemPermitCandidateLayout.setOnClickListener {
            onItemSelected(permit)
        }
    }

    private fun renderTitleText(name: String?, scope: String?) {
        // The title is hidden only when both parts are null or blank; either part alone is enough
        // to show it.
        if (name.isNullOrBlank() && scope.isNullOrBlank()) {
            itemBinding.listItemPermitCandidateTitleText.visibility = View.GONE
        } else {
            itemBinding.listItemPermitCandidateTitleText.visibility = View.VISIBLE
            // listOfNotNull drops nulls but not blank strings. For example, name "P1" with scope
            // "North" gives "P1 - North", and name "P1" with scope null gives "P1".
            val titleText = listOfNotNull(name, scope).joinToString(" - ")
            itemBinding.listItemPermitCandidateTitleText.text = titleText
        }
    }

    private fun renderSubTitleText(subTitle: String?) {
        if (subTitle.isNullOrBlank()) {
            itemBinding.listItemPermitCandidateSubtitleText.visibility = View.GONE
        } else {
            itemBinding.listItemPermitCandidateSubtitleText.visibility = View.VISIBLE
            itemBinding.listItemPermitCandidateSubtitleText.text = subTitle
        }
    }

    private fun renderSelectedState(isSelected: Boolean, isSelectedByUser: Boolean) {
        val itemView = itemBinding.root
        // Branch order matters. Because isSelected is tested first, an active permit always shows
        // the "active" label. Its icon is checked in brand colour only when the user also picked
        // it; otherwise the icon is unchecked and the label is black.
        when {
            isSelected -> {
                itemBinding.listItemPermitCandidateSelectorText.text = itemView.context.getString(R.string.active)
                itemBinding.listItemPermitCandidateSelectorText.visibility = View.VISIBLE
                if (isSelectedByUser) {
                    itemBinding.listItemPermitCandidateSelectorIcon.setImageResource(R.drawable.ic_radio_button_checked_brand_24dp)
                    itemBinding.listItemPermitCandidateSelectorText.setTextColor(ContextCompat.getColor(itemView.context, R.color.brandColor))
                } else {
                    itemBinding.listItemPermitCandidateSelectorIcon.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    itemBinding.listItemPermitCandidateSelectorText.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                }
            }
            isSelectedByUser -> {
                itemBinding.listItemPermitCandidateSelectorText.text = itemView.context.getString(R.string.selected)
                itemBinding.listItemPermitCandidateSelectorIcon.setImageResource(R.drawable.ic_radio_button_checked_brand_24dp)
                itemBinding.listItemPermitCandidateSelectorText.setTextColor(ContextCompat.getColor(itemView.context, R.color.brandColor))
                itemBinding.listItemPermitCandidateSelectorText.visibility = View.VISIBLE
            }
            else -> {
                itemBinding.listItemPermitCandidateSelectorIcon.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                // INVISIBLE rather than GONE keeps the label's space, so the row's layout does not
                // shift between states.
                itemBinding.listItemPermitCandidateSelectorText.visibility = View.INVISIBLE
            }
        }
    }
}

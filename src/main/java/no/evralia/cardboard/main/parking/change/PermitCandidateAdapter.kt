/*
 * Lists the permit candidates and exposes the user's choice as selectedPermit. The choice is
 * stored in each candidate's isSelectedByUser flag rather than in the adapter. A tap clears every
 * flag, sets the tapped candidate's flag, reports it through itemSelectedCallback and redraws all
 * rows.
 */
package no.evralia.cardboard.main.parking.change

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.ListItemPermitCandidateBinding

class PermitCandidateAdapter(
    private val elements: List<ParkingRestartCandidatePermit>,
    val itemSelectedCallback: (ParkingRestartCandidatePermit) -> Unit
) : RecyclerView.Adapter<PermitCandidateViewHolder>() {

    /**
     * Only when no flag is set are the selected marks copied in; for example, deserialization
     * leaves the transient flag false. Existing user choices are kept.
     */
    init {
        if (elements.userHasNotSelectedAny()) {
            elements.forEach {
                if (it.selected) {
                    it.isSelectedByUser = true
                }
            }
        }
    }

    private val onItemSelected = { clickedItem: ParkingRestartCandidatePermit ->
        elements.resetSelectedByUser()
        elements.forEach {
            // Matches by id, so the tapped object does not need to be the same instance that is in
            // the list.
            if (it.id == clickedItem.id) {
                it.isSelectedByUser = true
                itemSelectedCallback(it)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Returns the first flagged candidate, or null when none is flagged.
     */
    val selectedPermit: ParkingRestartCandidatePermit?
        get() {
            return elements.find { it.isSelectedByUser }
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermitCandidateViewHolder {
        return PermitCandidateViewHolder(
            ListItemPermitCandidateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount() = elements.size

    override fun onBindViewHolder(holder: PermitCandidateViewHolder, position: Int) {
        elements.getOrNull(position)?.let {
            holder.bind(it, onItemSelected)
        }
    }
}

private fun List<ParkingRestartCandidatePermit>.resetSelectedByUser() {
    this.forEach {
        it.isSelectedByUser = false
    }
}

private fun List<ParkingRestartCandidatePermit>.userHasNotSelectedAny(): Boolean {
    return none { it.isSelectedByUser }
}

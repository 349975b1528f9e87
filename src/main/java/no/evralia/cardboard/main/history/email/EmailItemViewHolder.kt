/*
 * bind replaces the row's text and click listener each time, so a recycled row reports only its
 * newest address.
 */
package no.evralia.cardboard.main.history.email

import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.EmailItemBinding

/** One stored e-mail address; a tap picks it. */
class EmailItemViewHolder(private val binding: EmailItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(email: String, listener: EmailListListener) {
        binding.emailText.text = email
        binding.root.setOnClickListener { listener.onEmailContentClicked(email) }
    }
}

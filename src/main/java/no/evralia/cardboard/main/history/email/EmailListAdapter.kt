/*
 * Adapts a list of email address strings for a RecyclerView: each row inflates an EmailItemBinding
 * without attaching it to the parent, and on bind its holder gets the address and the one shared
 * listener.
 */
package no.evralia.cardboard.main.history.email

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.EmailItemBinding

class EmailListAdapter(private val emailClickListener: EmailListListener,
                       private val emails: List<String>) : RecyclerView.Adapter<EmailItemViewHolder>() {
    override fun getItemCount(): Int {
        return emails.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailItemViewHolder {
        val emailItemBinding = EmailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EmailItemViewHolder(emailItemBinding)
    }

    override fun onBindViewHolder(viewHolder: EmailItemViewHolder, position: Int) {
        // The position indexes straight into emails, so the list's contents must stay in step with
        // the count reported to RecyclerView.
        viewHolder.bind(emails[position], emailClickListener)
    }
}

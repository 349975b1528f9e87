/*
 * Binds a list of field options to RecyclerView rows, one row per option in list order, each
 * showing the option's text. A tap on a row passes that row's option to the listener, which
 * InputOptionSelectActivity supplies as itself to return the choice.
 */
package no.evralia.cardboard.input

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import no.evralia.cardboard.databinding.InputOptionItemBinding
import no.evralia.cardboard.input.field.InputFieldOption

/**
 * The list is used as given, so row count and positions follow it directly.
 */
class InputOptionsAdapter(private val inputFieldOptions: List<InputFieldOption>,
                          private val listener: InputOptionListener) : RecyclerView.Adapter<InputOptionsAdapter.InputOptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InputOptionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds each row view itself.
        val binding = InputOptionItemBinding.inflate(layoutInflater, parent, false)
        return InputOptionViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return inputFieldOptions.size
    }

    override fun onBindViewHolder(holder: InputOptionViewHolder, position: Int) {
        val inputFieldOption = inputFieldOptions[position]
        holder.bindOption(inputFieldOption, listener)
    }

    class InputOptionViewHolder(private val itemBinding: InputOptionItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindOption(
            inputFieldOption: InputFieldOption,
            listener: InputOptionListener
        ) {
            itemBinding.optionItemTitle.text = inputFieldOption.text

            // The click listener is replaced on every bind, so a recycled row reports the option
            // it now shows, not the one it showed before.
            itemBinding.optionItemRoot.setOnClickListener {
                listener.onOptionClicked(inputFieldOption)
            }
        }
    }
}

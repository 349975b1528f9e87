/*
 * Shows a bottom sheet that lists bike gates, one row per Gate, and reports the chosen gate's id
 * to a callback. newInstance stores the listener and puts the gate list into the arguments as a
 * Serializable. onViewCreated reads the list back, wires the close button and builds the rows. The
 * close button, cancelling and picking a row each notify the listener, and the close button and
 * row clicks also dismiss the sheet.
 */
package no.evralia.cardboard.main.product.permit.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.io.Serializable

import no.evralia.cardboard.main.product.permit.Gate
import no.evralia.cardboard.view.BottomSheetListDialogFragment
import no.evralia.parko.lund.R

class BikeGateListDialogFragment : BottomSheetListDialogFragment<String>() {

    private var gates: List<Gate> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.dialogListTitle).text = getString(R.string.bike_choose_lock)
        arguments?.let {
            // The list is read from the arguments written by newInstance. If there are no
            // arguments, gates stays empty and no rows are built.
            gates = it.getSerializable(KEY_GATES) as List<Gate>
        }

        binding.dialogListCloseButton.setOnClickListener {
            dismiss()
            listener.onBottomDialogClose()
        }
        addListViews()
    }

    override fun onCancel(dialog: DialogInterface) {
        listener.onBottomDialogClose()
    }

    private fun addListViews() {
        // Removes any existing rows first, so calling this again does not stack duplicate rows.
        binding.dialogListContainer.removeAllViews()

        gates.forEachIndexed { index, gate ->
            val view = View.inflate(context, no.evralia.cardboard.R.layout.dialog_list_item, null)
            // The first row hides its separator, so no line is drawn above the top item.
            if (index == 0) {
                view.findViewById<View>(R.id.dialogListSeparator).visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.dialogListItemNameText).text = gate.name
            view.findViewById<ImageView>(R.id.dialogListItemIcon)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_locker))

            view.setOnClickListener {
                // The gate id is reported before the sheet is dismissed.
                listener.onBottomDialogItemClicked(gate.id)
                dismiss()
            }
            binding.dialogListContainer.addView(view)
        }
    }

    companion object {
        private const val KEY_GATES = "KEY_GATES"

        fun newInstance(
            gates: List<Gate>,
            listener: BottomSheetListDialogFragment.DialogCallback<String>
        ): BikeGateListDialogFragment {
            return BikeGateListDialogFragment().apply {
                setListener(listener)
                arguments = Bundle().apply {
                    // This cast succeeds only if the runtime list class implements Serializable.
                    // The Gate elements must also be serializable for the Bundle to be saved.
                    putSerializable(KEY_GATES, gates as Serializable)
                }
            }
        }
    }
}

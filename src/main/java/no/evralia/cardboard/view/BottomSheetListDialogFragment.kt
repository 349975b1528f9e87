/*
 * Base class for bottom sheet dialogs built on a shared list layout, with a generic callback for
 * item clicks and closing. The binding exists only between onCreateView and onDestroyView. The
 * dialog uses the theme that getTheme returns.
 */
package no.evralia.cardboard.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import no.evralia.cardboard.databinding.DialogListBottomSheetBinding
import no.evralia.parko.lund.R

abstract class BottomSheetListDialogFragment<T> : BottomSheetDialogFragment() {

    private var _binding: DialogListBottomSheetBinding? = null

    /**
     * Throws if it is read before onCreateView or after onDestroyView, when _binding is null.
     */
    val binding get() = _binding!!
    /**
     * lateinit: reading it before setListener has been called throws.
     */
    lateinit var listener: DialogCallback<T>
        private set

    fun setListener(listener: DialogCallback<T>) { this.listener = listener }

    interface DialogCallback<T> {
        fun onBottomDialogClose()
        fun onBottomDialogItemClicked(item: T)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogListBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the old views, because the fragment can outlive its view.
        _binding = null
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}

/*
 * Shows an alert dialog whose title, body, up to three buttons and icon come from a
 * ParkoDialogInfo. getInstance stores that object in the arguments under "KEY_DATA", and
 * onCreateDialog reads it back, fills the inflated layout and hides each optional part whose value
 * is null. Button clicks go to the listener with the fragment's tag, so one listener can tell
 * several dialogs apart.
 */
package no.evralia.cardboard.view.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import no.evralia.cardboard.databinding.ParkoDialogBinding
import no.evralia.cardboard.utils.setGone
import no.evralia.cardboard.utils.setVisible

class ParkoDialog : DialogFragment() {

    private var _binding: ParkoDialogBinding? = null
    /**
     * Throws when read before onCreateDialog has inflated the layout or after onDestroy has
     * cleared it, so setLoading only works between those two.
     */
    private val binding: ParkoDialogBinding get() = _binding!!
    /**
     * Kept only in this field and not in the arguments bundle, so a dialog recreated by the
     * framework has no listener until it is set again.
     */
    private var buttonClickListeners: OnDialogButtonClickListener? = null

    fun setButtonClickListeners(buttonClickListeners: OnDialogButtonClickListener?) {
        this.buttonClickListeners = buttonClickListeners
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = ParkoDialogBinding.inflate(layoutInflater)
        // Without getInstance there are no arguments, so dataObject is null, every optional part
        // below is hidden and the body text is set to null.
        val dataObject: ParkoDialogInfo? = arguments?.getParcelable("KEY_DATA")

        if (dataObject?.title != null) {
            binding.parkoDialogTitle.text = dataObject.title
            binding.parkoDialogTitle.setVisible()
        } else {
            binding.parkoDialogTitle.setGone()
        }

        binding.parkoDialogContent.text = dataObject?.body

        if (dataObject?.positiveButtonText != null) {
            binding.parkoPositiveButton.text = dataObject.positiveButtonText
            // The listener is looked up when the click happens, so one set after the dialog was
            // created is still used; with none set the click does nothing.
            binding.parkoPositiveButton.setOnClickListener {
                buttonClickListeners?.onPositiveClick(tag)
            }
            binding.parkoPositiveButton.setVisible()
        } else {
            binding.parkoPositiveButton.setGone()
        }

        if (dataObject?.neutralButtonText != null) {
            binding.parkoNeutralButton.text = dataObject.neutralButtonText
            binding.parkoNeutralButton.setOnClickListener {
                buttonClickListeners?.onNeutralClick(tag)
            }
            binding.parkoNeutralButton.setVisible()
        } else {
            binding.parkoNeutralButton.setGone()
        }

        if (dataObject?.negativeButtonText != null) {
            binding.parkoNegativeButton.text = dataObject.negativeButtonText
            binding.parkoNegativeButton.setOnClickListener {
                buttonClickListeners?.onNegativeClick(tag)
            }
            binding.parkoNegativeButton.setVisible()
        } else {
            binding.parkoNegativeButton.setGone()
        }

        if (dataObject?.iconRes != null) {
            binding.parkoDialogIcon.setImageDrawable(
                AppCompatResources.getDrawable(requireContext(), dataObject.iconRes)
            )
            binding.parkoDialogIcon.setVisible()
        } else {
            binding.parkoDialogIcon.setGone()
        }

        return AlertDialog.Builder(requireActivity()).setView(binding.root).create()
    }

    /**
     * Gives the progress view and the buttons container opposite visibility, so buttons can't be
     * pressed while loading is true.
     */
    fun setLoading(loading: Boolean) {
        binding.dialogProgress.setVisible(loading)
        binding.parkoDialogButtonsContainer.setVisible(!loading)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    interface OnDialogButtonClickListener {
        fun onPositiveClick(tag: String?)
        fun onNegativeClick(tag: String?)
        fun onNeutralClick(tag: String?)
    }

    companion object {
        fun getInstance(dataObject: ParkoDialogInfo): ParkoDialog {
            val fragment = ParkoDialog()
            val args = Bundle()
            args.putParcelable("KEY_DATA", dataObject)
            fragment.arguments = args
            return fragment
        }
    }
}

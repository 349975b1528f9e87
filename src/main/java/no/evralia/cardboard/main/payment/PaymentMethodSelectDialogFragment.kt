/*
 * Shows a bottom-sheet list of payment methods so the user can pick one to add. newInstance puts
 * the methods and the already registered options into the fragment arguments as Serializable
 * lists, and onViewCreated reads them back, wires the close button and builds one row per method
 * in sortOrder order. Tapping a row reports the method to the listener set in newInstance and then
 * dismisses the sheet. A row is shown disabled when its category already has a registered option
 * and the method does not allow multiple.
 */
package no.evralia.cardboard.main.payment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.Serializable
import no.evralia.cardboard.main.payment.PaymentUtils.hasRegisteredOption
import no.evralia.cardboard.view.BottomSheetListDialogFragment
import no.evralia.parko.lund.R

class PaymentMethodSelectDialogFragment : BottomSheetListDialogFragment<PaymentMethod>() {
    /**
     * Both lists start empty and are replaced from the arguments; if there are no arguments, no
     * rows are built.
     */
    private var paymentMethods: List<PaymentMethod> = mutableListOf()
    private var registeredPaymentOptions: List<PaymentOption> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.dialogListTitle).text = getString(R.string.add_payment_dialog_add_method)
        val inputData = arguments
        if (inputData != null) {
            // The unchecked casts rely on newInstance having stored lists under these keys.
            paymentMethods = inputData.getSerializable(KEY_ACCESSIBLE_PAYMENT_METHODS) as List<PaymentMethod>
            registeredPaymentOptions = inputData.getSerializable(KEY_ACTIVE_PAYMENT_OPTIONS) as List<PaymentOption>
        }
        // The close button dismisses first and then tells the listener, which lets the host react
        // to the close, for example by cancelling.
        binding.dialogListCloseButton.setOnClickListener {
            dismiss()
            listener.onBottomDialogClose()
        }
        addMethodViews()
    }

    private fun addMethodViews() {
        // Clearing the container first means a second call rebuilds the rows instead of adding
        // duplicates.
        binding.dialogListContainer.removeAllViews()
        // sortedBy is stable, so methods with equal sortOrder keep their input order.
        val sortedPaymentMethods = paymentMethods.sortedBy { it.sortOrder }
        for ((i, paymentMethod) in sortedPaymentMethods.withIndex()) {
            val methodView = View.inflate(context, no.evralia.cardboard.R.layout.dialog_list_item, null)
            // Only the first row hides its separator, so separators appear only between rows.
            if (i == 0) {
                methodView.findViewById<View>(R.id.dialogListSeparator).visibility = View.GONE
            }
            val nameTextView = methodView.findViewById<TextView>(R.id.dialogListItemNameText)
            nameTextView.text = paymentMethod.methodName
            val iconImageView = methodView.findViewById<ImageView>(R.id.dialogListItemIcon)
            iconImageView.setImageDrawable(PaymentUtils.getPaymentMethodIcon(requireContext(), paymentMethod.category))

            methodView.setOnClickListener {
                listener.onBottomDialogItemClicked(paymentMethod)
                dismiss()
            }

            // Example: an INVOICE method with allowMultiple false, where an INVOICE option is
            // already registered, gets a disabled row; with allowMultiple true the row stays
            // enabled.
            if (paymentMethod.hasRegisteredOption(registeredPaymentOptions) && !paymentMethod.allowMultiple) {
                nameTextView.isEnabled = false
                iconImageView.isEnabled = false
                methodView.isEnabled = false
            }
            binding.dialogListContainer.addView(methodView)
        }
    }

    companion object {
        private const val KEY_ACTIVE_PAYMENT_OPTIONS = "KEY_ACTIVE_PAYMENT_OPTIONS"
        private const val KEY_ACCESSIBLE_PAYMENT_METHODS = "KEY_ACCESSIBLE_PAYMENT_METHODS"

        @JvmStatic
        fun newInstance(paymentMethods: List<PaymentMethod>,
                        registeredPaymentOptions: List<PaymentOption>,
                        listener: BottomSheetListDialogFragment.DialogCallback<PaymentMethod>):
                PaymentMethodSelectDialogFragment {
            val fragment = PaymentMethodSelectDialogFragment()
            // The listener is set on this instance only, unlike the lists, which live in the
            // arguments.
            fragment.setListener(listener)
            val inputData = Bundle()
            // The casts require the passed lists to be Serializable at runtime.
            inputData.putSerializable(KEY_ACCESSIBLE_PAYMENT_METHODS, paymentMethods as Serializable)
            inputData.putSerializable(KEY_ACTIVE_PAYMENT_OPTIONS, registeredPaymentOptions as Serializable)
            fragment.arguments = inputData
            return fragment
        }
    }
}

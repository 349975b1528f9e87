/*
 * Routes a caller to one payment option and returns it as this activity's result, showing only a
 * blank layout itself. createLaunchIntent gathers data up front and may throw
 * RequestExecutorException; it passes either a preselected option or lists of options and methods
 * as extras. onCreate then finishes at once with that option or with null, opens
 * SelectPaymentActivity when there are options, or starts adding a payment method: directly for
 * one method, after an agreement dialog if one is needed, or through
 * PaymentMethodSelectDialogFragment for several. Child results come back in onActivityResult.
 * childScreenStarted is saved across recreation so that this routing is not run twice.
 */
package no.evralia.cardboard.main.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortevio.aquarius_http.exception.RequestExecutorException
import java.io.Serializable
import no.evralia.cardboard.R
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity
import no.evralia.cardboard.main.payment.store.PaymentMethodStore
import no.evralia.cardboard.view.BottomSheetListDialogFragment

class PaymentOptionSelectionHelperActivity : AppCompatActivity(), BottomSheetListDialogFragment.DialogCallback<PaymentMethod> {
    /**
     * Kept so onStop can dismiss the dialog.
     */
    private var paymentMethodSelectDialog: PaymentMethodSelectDialogFragment? = null
    // A child screen started before a recreation delivers its result to the new instance.
    private var childScreenStarted = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blank_activity)
        // A null bundle on first creation gives null, which the == true comparison turns into
        // false.
        childScreenStarted = savedInstanceState?.getBoolean(KEY_CHILD_SCREEN_STARTED) == true
        // A child screen is already open, so its result will arrive through onActivityResult;
        // routing again would launch a second child.
        if (childScreenStarted) {
            return
        }
        val possiblePaymentOption = extractSelectedPaymentOption(intent)
        val paymentOptionList = extractPaymentOptions(intent)
        val paymentMethodList = extractPaymentMethods(intent)
        // A preselected option wins; if both lists are absent the result is OK with no option; an
        // absent or empty option list lets the methods decide; otherwise the options are shown.
        // Example: options [] and methods [A, B] lead to the method dialog, while options [X, Y]
        // open SelectPaymentActivity regardless of the methods.
        if (possiblePaymentOption != null) {
            finishWithPaymentOption(possiblePaymentOption)
        } else if (paymentMethodList == null && paymentOptionList == null) {
            finishWithPaymentOption(null)
        } else if (paymentOptionList == null || paymentOptionList.isEmpty()) {
            if (paymentMethodList == null || paymentMethodList.isEmpty()) {
                finishWithPaymentOption(null)
            } else {
                handlePaymentMethods(paymentMethodList)
            }
        } else {
            launchSelectPaymentOptionActivity(paymentOptionList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child or a missing data intent cancels this screen too. An OK result with an
        // unknown request code finishes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SELECT_PAYMENT || requestCode == REQUEST_CODE_ADD_PAYMENT) {
                val selectedPaymentOption = PaymentOptionBundleManager.extractPaymentOption(data.extras)
                finishWithPaymentOption(selectedPaymentOption)
            }
        } else {
            onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_CHILD_SCREEN_STARTED, childScreenStarted)
    }

    /**
     * Back always ends as RESULT_CANCELED with an empty intent.
     */
    override fun onBackPressed() {
        finishWithCancel()
    }

    override fun onStop() {
        super.onStop()
        // onStop can run after the state has been saved, where a plain dismiss can throw. Because
        // opening the dialog does not set childScreenStarted, a recreated instance routes again
        // and shows the dialog anew.
        if (paymentMethodSelectDialog != null) {
            paymentMethodSelectDialog!!.dismissAllowingStateLoss()
        }
    }

    private fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    private fun extractSelectedPaymentOption(intent: Intent): PaymentOption? {
        // An absent extra yields null through the nullable casts.
        return intent.getSerializableExtra(KEY_PAYMENT_OPTION) as PaymentOption?
    }

    private fun extractPaymentOptions(intent: Intent): List<PaymentOption>? {
        return intent.getSerializableExtra(KEY_OPTIONS_LIST) as List<PaymentOption>?
    }

    private fun extractPaymentMethods(intent: Intent): List<PaymentMethod>? {
        return intent.getSerializableExtra(KEY_PAYMENT_METHOD_LIST) as List<PaymentMethod>?
    }

    private fun finishWithPaymentOption(selectedPaymentOption: PaymentOption?) {
        // The result is RESULT_OK even when the option is null, so callers can tell "no option"
        // apart from a cancel.
        setResult(Activity.RESULT_OK, createResultIntent(selectedPaymentOption))
        finish()
    }

    private fun createResultIntent(selectedPaymentOption: PaymentOption?): Intent {
        val bundle = PaymentOptionBundleManager.createBundle(selectedPaymentOption)
        val resultIntent = Intent()
        resultIntent.putExtras(bundle)
        return resultIntent
    }

    private fun launchSelectPaymentOptionActivity(paymentOptionList: List<PaymentOption>) {
        val intent = SelectPaymentActivity.createLaunchIntent(this, paymentOptionList)
        // The flag is set before starting, so a state save while the child is open records it.
        childScreenStarted = true
        startActivityForResult(intent, REQUEST_CODE_SELECT_PAYMENT)
        FbAnalytics.logShowSelectPayment(this)
    }

    private fun handlePaymentMethods(paymentMethodList: List<PaymentMethod>) {
        // An empty list never arrives here because onCreate finishes first in that case.
        if (paymentMethodList.size == 1) {
            launchAddPaymentOptionAndMaybeShowAgreementDialog(paymentMethodList.first())
        } else { // > 1 methods
            launchPaymentMethodSelectDialog(paymentMethodList)
        }
    }

    private fun launchPaymentMethodSelectDialog(paymentMethodList: List<PaymentMethod>) {
        // An empty list of registered options means that no row in the dialog is disabled.
        paymentMethodSelectDialog = PaymentMethodSelectDialogFragment.newInstance(paymentMethodList, emptyList(), this)
        paymentMethodSelectDialog?.show(supportFragmentManager, "PaymentMethodSelectDialogFragment")
    }

    private fun launchAddPaymentOptionAndMaybeShowAgreementDialog(method: PaymentMethod) {
        // Accepting records the agreement and then opens the add screen; declining cancels the
        // whole flow.
        if (PaymentListActivity.shouldShowAgreement(this, method)) {
            PaymentListActivity.showAgreementDialog(this, method, { _, _ ->
                PaymentListActivity.setAgreementAccepted(method, this)
                launchAddPaymentOption(method)
            }, { _, _ ->
                finishWithCancel()
            })
        } else {
            launchAddPaymentOption(method)
        }
    }

    private fun launchAddPaymentOption(method: PaymentMethod) {
        val intent = AddPaymentOptionActivity.createLaunchIntent(this, method)
        childScreenStarted = true
        startActivityForResult(intent, REQUEST_CODE_ADD_PAYMENT)
    }

    override fun onBottomDialogClose() {
        onBackPressed()
    }

    override fun onBottomDialogItemClicked(item: PaymentMethod) {
        launchAddPaymentOptionAndMaybeShowAgreementDialog(item)
    }

    companion object {
        private const val KEY_PAYMENT_OPTION = "selectedPaymentOption"
        private const val KEY_OPTIONS_LIST = "extraPaymentOptions"
        private const val KEY_PAYMENT_METHOD_LIST = "paymentMethod"
        private const val KEY_CHILD_SCREEN_STARTED = "childScreenStarted"
        /**
         * The codes tell the two child screens apart, although onActivityResult treats both
         * results alike.
         */
        private const val REQUEST_CODE_SELECT_PAYMENT = 767
        private const val REQUEST_CODE_ADD_PAYMENT = 989

        @JvmStatic
        @Throws(RequestExecutorException::class)
        fun createLaunchIntent(context: Context, useClientServices: Boolean): Intent {
            if (!useClientServices) {
                // If client api is not enabled, we neither have list of payment options nor payment methods.
                return internalCreateLaunchIntent(context, null, null, null)
            }
            val clientServicesStore = ClientServicesStore(context)
            if (clientServicesStore.payService == null) {
                // If client api is enabled we _SHOULD_ have payment service, if not...
                return internalCreateLaunchIntent(context, null, null, null)
            }
            // getPaymentOptions is declared with RequestExecutorException, which propagates to the
            // caller of createLaunchIntent.
            val paymentOptionSelectionFacade = PaymentOptionSelectionFacade(PaymentOptionsFacade(context))
            val paymentOptions = paymentOptionSelectionFacade.getPaymentOptions()
            // Example: exactly one option returns an intent whose onCreate finishes immediately
            // with that option.
            if (paymentOptions.size == 1) {
                // Only one payment option, which we use. Don't ask user in UI.
                return internalCreateLaunchIntent(context, paymentOptions[0], null, null)
            }
            val paymentMethodStore = PaymentMethodStore()
            // Reached with zero or several options; the methods are limited to client-configurable
            // categories. With zero options and at least one such method, onCreate goes to adding
            // a payment method.
            return internalCreateLaunchIntent(context, null, paymentOptions, PaymentUtils.getAllClientConfigurableMethods(paymentMethodStore.getPaymentMethods()))
        }

        private fun internalCreateLaunchIntent(context: Context,
                                               selectedPaymentOption: PaymentOption?,
                                               localPaymentOptions: List<PaymentOption>?,
                                               paymentMethods: List<PaymentMethod>?): Intent {
            val intent = Intent(context, PaymentOptionSelectionHelperActivity::class.java)
            // Null values are stored as null extras, which getSerializableExtra reads back as
            // null.
            intent.putExtra(KEY_PAYMENT_OPTION, selectedPaymentOption)
            intent.putExtra(KEY_OPTIONS_LIST, localPaymentOptions as Serializable?)
            intent.putExtra(KEY_PAYMENT_METHOD_LIST, paymentMethods as Serializable?)
            return intent
        }
    }
}

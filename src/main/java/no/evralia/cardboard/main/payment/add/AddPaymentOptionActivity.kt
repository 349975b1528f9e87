/*
 * Runs the web-based flow that adds a payment option for a PaymentMethod passed in the launch
 * intent, then returns the outcome to the caller. onCreate reads the method, builds the toolbar
 * and button, observes the ViewModel's state and sets up the WebView before either fetching a
 * redirect URI or restoring the saved page. Every state change goes through handleStateChange,
 * whether it comes from the ViewModel observer or from the web client callbacks, and it toggles
 * the progress dialog, loads the page or finishes. The web client reports a return URI that the
 * ViewModel finalizes, and Success ends with RESULT_OK plus a bundle while errors and back presses
 * end with RESULT_CANCELED.
 */
package no.evralia.cardboard.main.payment.add

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import no.evralia.cardboard.databinding.AddPaymentOptionActivityBinding
import no.evralia.cardboard.main.payment.PaymentMethod
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager
import no.evralia.cardboard.main.payment.PaymentOptionCategory
import no.evralia.cardboard.utils.ConsoleWebChromeClient
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

/**
 * Implements AddPaymentMethodCallback so the WebView client built in configureWebView can report
 * page events and the return URI to this activity.
 */
class AddPaymentOptionActivity : AppCompatActivity(), AddPaymentMethodCallback {

    private val viewModel: AddPaymentOptionViewModel by viewModels()
    /**
     * Null when the intent carries no method, including when createLaunchIntent was given null;
     * onCreate then takes the error path.
     */
    private var paymentMethod: PaymentMethod? = null
    private lateinit var binding: AddPaymentOptionActivityBinding
    /**
     * Built in initGui, which runs before the observer is attached, so handleStateChange can
     * always use it.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var errorHandler: ErrorHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddPaymentOptionActivityBinding.inflate(layoutInflater)
        @Suppress("DEPRECATION")
        paymentMethod = intent.getSerializableExtra(EXTRA_PAYMENT_METHOD) as PaymentMethod?
        setContentView(binding.root)
        // Created before the null check because the error branch at the end of onCreate needs it.
        errorHandler = ErrorHandler(this)
        initGui()
        paymentMethod?.let {
            viewModel.init(paymentMethod = it)
            // LiveData hands its latest value to a new observer, so after a recreation the last
            // state is applied again straight away.
            viewModel.addPaymentOptionState.observe(this@AddPaymentOptionActivity) { handleStateChange(it) }
            configureWebView()
            // Fetch only on a fresh start. On recreation the ViewModel survives and the WebView
            // page comes back from the saved state, before the observer replays the fetched URI.
            if (savedInstanceState == null) {
                viewModel.fetchPaymentRedirectUri()
            } else {
                binding.webView.restoreState(savedInstanceState)
            }
        } ?: errorHandler.handleError(Exception("Unable to parse Payment Method")) { finishWithCancel() }
    }

    private fun initGui() {
        progressDialog = ProgressDialog(this).also {
            it.setCancelable(false)
            it.setMessage(getString(R.string.please_wait))
        }
        configureToolbar()
        configureButton()
    }

    private fun configureToolbar() {
        // A null method has no category, so it falls to the generic title.
        when (paymentMethod?.category) {
            PaymentOptionCategory.INVOICE -> {
                binding.toolbar.setToolbarTitle(toolbarTitle = getString(R.string.add_payment_method_invoice_title))
            }

            else -> binding.toolbar.setToolbarTitle(toolbarTitle = getString(R.string.add_payment_option_title))
        }
    }

    private fun configureButton() {
        // The two branches differ only in label and icon; both buttons route to onBackPressed and
        // so finish as cancelled.
        if (paymentMethod?.category == PaymentOptionCategory.INVOICE) {
            binding.actionContentContainer.addOrUpdateFloatingAction(ParkoFloatingActionButton(this).apply {
                setText(getString(R.string.cancel))
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_close))
                setClickListener {
                    onBackPressed()
                }
            })
        } else {
            binding.actionContentContainer.addOrUpdateFloatingAction(ParkoFloatingActionButton(this).apply {
                setText(getString(R.string.back))
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_back))
                setClickListener {
                    onBackPressed()
                }
            })
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                allowUniversalAccessFromFileURLs = true
                domStorageEnabled = true
                databaseEnabled = true
            }
            webChromeClient = ConsoleWebChromeClient()
            // The activity is passed twice: once as the context and once as the callback that
            // receives the page events.
            webViewClient = AddPaymentMethodWebViewClient(this@AddPaymentOptionActivity, this@AddPaymentOptionActivity)
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = true
        }
    }

    /**
     * The result does not come back here; it arrives through the observer as Success or Error once
     * the ViewModel's coroutine ends.
     */
    override fun onAddPaymentMethodOperationInitialized(uri: Uri) {
        viewModel.finalizeAddPayment(uri)
    }

    /**
     * Page loads reuse the ViewModel's states, so the dialog follows the page. A typical run shows
     * Loading, then FetchedRedirectUri, Loading again when the page starts and WebPageLoaded when
     * it ends, and the dialog is shown, kept and then dismissed.
     */
    override fun onAddPaymentMethodWebPageLoadStarted() {
        handleStateChange(AddPaymentOptionState.Loading)
    }

    override fun onAddPaymentMethodWebPageLoadFinished() {
        handleStateChange(AddPaymentOptionState.WebPageLoaded)
    }

    override fun onAddPaymentMethodWebError(exception: Exception) {
        handleStateChange(AddPaymentOptionState.Error(exception = exception))
    }

    private fun handleStateChange(state: AddPaymentOptionState) {
        when (state) {
            AddPaymentOptionState.Loading -> showProgress(show = true)
            is AddPaymentOptionState.FetchedRedirectUri -> {
                // A restored page is kept: the URI replayed after a recreation is not loaded again.
                if (binding.webView.url == null) binding.webView.loadUrl(state.url)
            }

            is AddPaymentOptionState.Success -> {
                // Finishes directly without a separate dismiss; the dialog goes away with the
                // activity.
                finishWithPaymentOption(state.paymentOption)
            }

            is AddPaymentOptionState.Error -> {
                showProgress(show = false)
                errorHandler.handleError(state.exception) { finishWithCancel() }
            }

            AddPaymentOptionState.WebPageLoaded -> showProgress(show = false)
        }
    }

    private fun showProgress(show: Boolean) {
        // Skipped once finish has begun, for example after Success or the error callback, so the
        // dialog is not shown for an activity that is closing.
        if (!isFinishing) {
            if (show) progressDialog.show()
            else progressDialog.dismiss()
        }
    }

    override fun onBackPressed() {
        // Any back press, from the system or from the floating button, reports cancel to the
        // caller.
        finishWithCancel()
    }

    private fun finishWithPaymentOption(paymentOption: PaymentOption) {
        val returnIntent = Intent().also {
            // The caller reads the new option back from this bundle.
            it.putExtras(PaymentOptionBundleManager.createBundle(paymentOption))
        }
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun finishWithCancel() {
        val returnIntent = Intent()
        setResult(RESULT_CANCELED, returnIntent)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView history into the same bundle that onCreate later passes to
        // restoreState.
        binding.webView.saveState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home action finishes without calling setResult itself, so the caller gets
        // whatever result was already set, or RESULT_CANCELED by default.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"

        /**
         * JvmStatic lets Java callers use AddPaymentOptionActivity.createLaunchIntent directly;
         * the method travels as a serializable extra, which is how onCreate reads it back.
         */
        @JvmStatic
        fun createLaunchIntent(context: Context, method: PaymentMethod?): Intent =
            Intent(context, AddPaymentOptionActivity::class.java).apply {
                putExtra(EXTRA_PAYMENT_METHOD, method)
            }
    }
}

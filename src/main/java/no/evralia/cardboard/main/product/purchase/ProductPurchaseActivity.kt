/*
 * Runs one purchase as up to three asynchronous steps, each on an io thread with its result
 * handled on the main thread: load the variant, fetch an intent for choosing a payment option,
 * then acquire the permit. The loaded variant and the submitted form are the state these steps
 * share, and both survive recreation through the saved instance state. The form itself lives in an
 * InputFormFragment in the fragment container; the activity reaches it through formFragment() and
 * toggles its submit button and progress around each step. Every subscription goes into one
 * CompositeDisposable that is cleared in onDestroy.
 */
package no.evralia.cardboard.main.product.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.R as CbR
import no.evralia.cardboard.beacon.configureBeaconWelcomeMessage
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.input.InputFormDefinition
import no.evralia.cardboard.input.InputFormFragment
import no.evralia.cardboard.input.InputFormHandler
import no.evralia.cardboard.input.field.ConsentFormDefinition
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.main.payment.PaymentListActivity
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager
import no.evralia.cardboard.main.payment.PaymentOptionSelectionHelperActivity
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.main.product.Product
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.comm.ProductVariantFacade
import no.evralia.cardboard.main.product.permit.PermitBundleManager
import no.evralia.cardboard.main.product.permit.PermitProduct
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.permit.domain.PermitCategory
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.messages.DialogFactoryV2
import no.evralia.cardboard.view.ParkoAppBar
import no.evralia.cardboard.view.action_button.ActionContentContainer
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.view.action_button.ParkoRoundedActionButton
import no.evralia.cardboard.view.datepicker.DatePickerListener
import no.evralia.parko.lund.R

/**
 * Buys one product variant: loads the variant (from a path or a beacon's variant id), shows its
 * form, lets the user pick a payment option, then asks the backend to acquire the permit.
 * RESULT_OK carries the new permit as a PermitBundleManager bundle (when the purchase gave one).
 */
class ProductPurchaseActivity : AppCompatActivity(), InputFormHandler, DatePickerListener {

    /**
     * clear() disposes the current subscriptions but leaves the container able to take new ones.
     */
    private val disposables = CompositeDisposable()
    /**
     * Lazy, so the handler and facade are built on first use, with the activity as their context.
     */
    private val errorHandler by lazy { ErrorHandler(this) }
    private val productFacade by lazy { ProductFacade(this) }
    /**
     * Set in configureActions during onCreate; reading it before then throws.
     */
    private lateinit var submitButton: ParkoRoundedActionButton
    private lateinit var progressView: View
    /**
     * Set once the variant has loaded; acquire and onDatePickerUpdate return early while it is
     * null.
     */
    private var productVariant: ProductVariant? = null
    /**
     * The last valid form, kept from the submit until the payment-option result that completes the
     * purchase.
     */
    private var pendingForm: InputForm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CbR.layout.product_purchase_activity)
        progressView = findViewById(R.id.productPurchaseProgress)
        configureActions()

        // The beacon welcome message appears only for launches made from a beacon zone.
        if (intent.getSerializableExtra(EXTRA_BEACON_EVENT) != null) {
            configureBeaconWelcomeMessage()
        }
        // Restoring both fields lets a payment-option result that arrives after recreation still
        // complete the purchase.
        if (savedInstanceState != null) {
            productVariant = savedInstanceState.getSerializable(EXTRA_VARIANT) as ProductVariant?
            pendingForm = savedInstanceState.getSerializable(EXTRA_PENDING_FORM) as InputForm?
        }
        // Runs on every creation, also after recreation; showProduct then keeps an existing form
        // fragment instead of building a new one.
        loadProduct()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both values are written even when null, and both must be Serializable to be stored this
        // way.
        outState.putSerializable(EXTRA_VARIANT, productVariant)
        outState.putSerializable(EXTRA_PENDING_FORM, pendingForm)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** The form fragment shows and hides this button as the form becomes valid. */
    fun getSubmitButton(): ParkoRoundedActionButton = submitButton

    private fun configureActions() {
        val container = findViewById<ActionContentContainer>(R.id.actionContentContainer)
        container.addOrUpdateFloatingAction(ParkoFloatingActionButton(this).apply {
            setText(getString(R.string.back))
            setImageDrawable(ContextCompat.getDrawable(this@ProductPurchaseActivity, R.drawable.ic_btn_back))
            setClickListener { onBackPressed() }
        })
        submitButton = ParkoRoundedActionButton(this)
        submitButton.setText(getString(R.string.action_button_text_continue))
        // Clicks do nothing while no form fragment is attached.
        submitButton.setClickListener { formFragment()?.onSubmitClicked() }
        submitButton.visibility = View.GONE
        container.addRoundedActionButton(submitButton)
    }

    /**
     * The as? cast gives null while the container is empty or holds another fragment, and every
     * caller handles that null.
     */
    private fun formFragment(): InputFormFragment? =
        supportFragmentManager.findFragmentById(R.id.fragment_container_layout) as? InputFormFragment

    /**
     * Chooses the source: a non-empty path wins over a beacon's variant id; with neither, the load
     * fails and the error goes to ErrorHandler with finishCanceled as its callback.
     */
    private fun loadProduct() {
        val path = intent.getStringExtra(EXTRA_PATH)
        val beaconEvent = intent.getSerializableExtra(EXTRA_BEACON_EVENT) as BeaconEvent?
        val variantFacade = ProductVariantFacade(this)
        progressView.visibility = View.VISIBLE
        disposables.add(
            Single.fromCallable {
                // e.g. an empty path with a beacon variant id uses the beacon, because
                // isNullOrEmpty counts the empty path as absent.
                val details = when {
                    !path.isNullOrEmpty() -> variantFacade.fetchProductDetailsFromPath(path)
                    beaconEvent?.productVariantId != null -> variantFacade.fetchProductDetailsForVariant(beaconEvent.productVariantId)
                    else -> null
                }
                // A null result from either fetch becomes an error, so the success branch always
                // receives details.
                details ?: throw IllegalStateException("The product could not be loaded")
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (product, variant, category) ->
                    progressView.visibility = View.GONE
                    // The details destructure into product, variant and a category that may be
                    // null.
                    showProduct(product, variant, category)
                }, { throwable ->
                    progressView.visibility = View.GONE
                    // A throwable that is not an Exception is wrapped, since ErrorHandler takes an
                    // Exception; finishCanceled is passed along to close the screen with
                    // RESULT_CANCELED.
                    errorHandler.handleError(throwable as? Exception ?: Exception(throwable)) { finishCanceled() }
                })
        )
    }

    private fun showProduct(product: PermitProduct, variant: ProductVariant, category: PermitCategory?) {
        productVariant = variant
        // The category name, when present, takes the toolbar title over the product name.
        findViewById<ParkoAppBar>(R.id.productPurchaseToolbar).setToolbarTitle(category?.name ?: product.name)
        // e.g. name "Bike" and scope "Month" give "Bike - Month"; a null or empty part is dropped,
        // so no stray dash appears.
        findViewById<TextView>(R.id.productPurchaseTitle).text =
            listOfNotNull(product.name, variant.scope).filter { it.isNotEmpty() }.joinToString(" - ")
        val priceView = findViewById<TextView>(R.id.productPurchasePrice)
        val priceCents = variant.priceCents
        if (priceCents != null) {
            priceView.text = CurrencyFormatter().formatCents(priceCents, CurrencyDecimalMode.PRECISE)
            priceView.visibility = View.VISIBLE
        } else {
            priceView.visibility = View.GONE
        }

        // A fragment restored after recreation keeps its fields; only its payment-options flag is
        // refreshed and no new form is built.
        val existing = formFragment()
        if (existing != null) {
            // The flag is true only with two or more cached options; e.g. one cached option gives
            // false.
            existing.setHasMultiplePaymentOptions(PaymentOptionsFacade(this).getCachedPaymentOptions().size > 1)
            return
        }

        val formDefinition = InputFormDefinition()
        // Variant texts take precedence over product texts, and missing field definitions become
        // an empty list.
        formDefinition.description = variant.description ?: product.description
        formDefinition.fieldDefinitions = variant.inputFieldDefinitions ?: ArrayList()
        // A missing price becomes 0 for the form, while the price view above stays hidden.
        formDefinition.priceCents = priceCents ?: 0
        // The category's own acquire text replaces the default buy label.
        formDefinition.submitText = category?.aquireActionText ?: getString(R.string.product_purchase_buy)
        formDefinition.termsUrl = variant.termsUrl

        // Consent is null unless the category has a type, the facade has a confirmation text, and
        // shouldShowConsent agrees.
        val consent = category?.type?.let { type ->
            val consentText = productFacade.locationServiceConfirmation
            if (consentText != null && ConsentFormDefinition.shouldShowConsent(this, type)) {
                ConsentFormDefinition(consentText, true)
            } else {
                null
            }
        }
        val fragment = InputFormFragment.getInstance(formDefinition, ArrayList<InputFieldDefinition>(), consent)
        // commitNow attaches the fragment at once, so the next line and later formFragment() calls
        // can reach it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_layout, fragment)
            .commitNow()
        fragment.setHasMultiplePaymentOptions(PaymentOptionsFacade(this).getCachedPaymentOptions().size > 1)
    }

    override fun onValidFormSubmitted(inputForm: InputForm) {
        // Stored first, because acquire reads pendingForm whether it runs right away or after the
        // payment screen returns.
        pendingForm = inputForm
        // Without payment service support the purchase goes ahead with no payment option.
        if (!PaymentListActivity.paymentServiceSupported(this)) {
            acquire(null)
            return
        }
        // Submit stays disabled until the payment screen returns or building its intent fails, so
        // a second tap cannot launch it twice.
        formFragment()?.disableSubmitButton()
        // Building the intent may fetch the payment options, so it runs off the main thread.
        disposables.add(
            Single.fromCallable { PaymentOptionSelectionHelperActivity.createLaunchIntent(this, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ intent ->
                    @Suppress("DEPRECATION")
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT_OPTION)
                }, { throwable -> onPurchaseError(throwable) })
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PAYMENT_OPTION) {
            if (resultCode == RESULT_OK) {
                // data may be null, and then so are the extras passed on.
                acquire(PaymentOptionBundleManager.extractPaymentOption(data?.extras))
            } else {
                formFragment()?.enableSubmitButton()
            }
        }
    }

    private fun acquire(paymentOption: PaymentOption?) {
        // Returns without doing anything when the variant or the form is missing.
        val variant = productVariant ?: return
        val form = pendingForm ?: return
        val fragment = formFragment()
        // Disabled here as well because the path without payment support reaches acquire without
        // the earlier disable.
        fragment?.disableSubmitButton()
        fragment?.showProgress()
        disposables.add(
            Single.fromCallable {
                // A null result from the facade becomes an error carrying the generic
                // unknown-error text.
                productFacade.acquirePermit(variant, form, paymentOption)
                    ?: throw Exception(getString(R.string.error_unknown))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ product -> onPurchased(product) }, { throwable -> onPurchaseError(throwable) })
        )
    }

    /**
     * Caches the new permit card and returns it in the result; with no permit the result is an
     * empty Intent, still with RESULT_OK.
     */
    private fun onPurchased(product: Product) {
        val permit = product.acquiredPermit?.permit
        if (permit != null) {
            productFacade.addOrUpdatePermitCardToCache(permit)
        }
        val result = if (permit != null) PermitBundleManager.createResultIntent(permit) else Intent()
        val receipt = product.acquiredPermit?.permitReceipt
        // A receipt with a message delays finishing until the dialog's callback; a receipt with
        // only a title is not shown.
        if (receipt?.permitReceiptMessage != null) {
            DialogFactoryV2.createNeutralDialog(this, receipt.permitReceiptTitle, receipt.permitReceiptMessage) {
                finishWithResult(result)
            }.show()
        } else {
            finishWithResult(result)
        }
    }

    /**
     * Puts the form back so the user can retry; unlike a failed load, the activity stays open.
     */
    private fun onPurchaseError(throwable: Throwable) {
        val fragment = formFragment()
        fragment?.hideProgress()
        fragment?.enableSubmitButton()
        errorHandler.handleError(throwable as? Exception ?: Exception(throwable))
    }

    /**
     * Each date change asks for availability of the current variant with the form as filled so
     * far; before the variant loads, nothing is asked.
     */
    override fun onDatePickerUpdate(inputForm: InputForm, fieldDefinition: InputFieldDefinition) {
        val variantId = productVariant?.id ?: return
        // Maybe completes without a value when fetchOrderInfo returns null, so the date picker is
        // then left unchanged.
        disposables.add(
            Maybe.fromCallable { productFacade.fetchOrderInfo(variantId, inputForm) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ availability ->
                    formFragment()?.updateAvailabilityOnDatePicker(availability)
                }, { it.printStackTrace() })
        )
    }

    private fun finishWithResult(result: Intent) {
        setResult(RESULT_OK, result)
        finish()
    }

    private fun finishCanceled() {
        // Canceled with an empty Intent, so the caller receives no permit.
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * EXTRA_VARIANT and EXTRA_PENDING_FORM are keys of the saved instance state; the other extras
     * come with the launch intent.
     */
    companion object {
        private const val EXTRA_PATH = "EXTRA_PRODUCT_PATH"
        private const val EXTRA_BEACON_EVENT = "EXTRA_BEACON_EVENT"
        private const val EXTRA_TRIGGER = "EXTRA_TRIGGER"
        private const val EXTRA_VARIANT = "EXTRA_VARIANT"
        private const val EXTRA_PENDING_FORM = "EXTRA_PENDING_FORM"
        /**
         * Identifies the payment-option request in onActivityResult.
         */
        private const val REQUEST_CODE_PAYMENT_OPTION = 301

        @JvmStatic
        fun createLaunchIntentWithPath(context: Context, path: String?): Intent {
            return Intent(context, ProductPurchaseActivity::class.java).putExtra(EXTRA_PATH, path)
        }

        /**
         * Opens the variant a beacon offered. trigger tells where the user came from (e.g.
         * "TRIGGER_EVENT_INFO_CARD").
         */
        @JvmStatic
        fun createLaunchIntentFromBeaconZone(context: Context, beaconEvent: BeaconEvent?, trigger: String): Intent {
            return Intent(context, ProductPurchaseActivity::class.java)
                .putExtra(EXTRA_BEACON_EVENT, beaconEvent)
                .putExtra(EXTRA_TRIGGER, trigger)
        }
    }
}

/*
 * Shows one order history item and its optional payment receipt, and lets the user edit a personal
 * note and email a receipt. onCreate reads the launch bundle, adds the floating buttons, wraps the
 * label and value views in LabelValuePair, and calls populateViews; populateViews fills every
 * section and hides any that has no data. Editing the note goes through AddNoteActivity, and its
 * result is written back into historyItem and redrawn. A back press returns historyItem to the
 * caller. Sending a receipt uses a lazily built dialog that shares one EditText; the activity is
 * that EditText's TextWatcher, and the send runs through historyFacade on an io thread.
 */
package no.evralia.cardboard.main.history.details

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.tortevio.aquarius.utils.DisplayUtils
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import javax.inject.Inject
import no.evralia.cardboard.databinding.HistoryDetailsBinding
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.history.AddNoteActivity
import no.evralia.cardboard.main.history.comm.HistoryFacade
import no.evralia.cardboard.main.history.domain.OrderHistoryItem
import no.evralia.cardboard.main.history.domain.OrderPaymentReceipt
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.messages.DialogFactory
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.parko.lund.R

/**
 * historyFacade is injected through the generated Hilt base class, so it is usable from onCreate
 * onward.
 */
@AndroidEntryPoint
class HistoryDetailsActivity : Hilt_HistoryDetailsActivity(), TextWatcher {

    private lateinit var binding: HistoryDetailsBinding
    /**
     * Stays null when the launch intent has no extras; every setter reads it with safe calls, so a
     * missing item leaves sections hidden or blank instead of crashing.
     */
    private var historyItem: OrderHistoryItem? = null
    /**
     * Optional; when null, the paid-at, paid-with, provider name and org number rows are all
     * hidden.
     */
    private var orderPaymentReceipt: OrderPaymentReceipt? = null
    /**
     * These lateinit pairs are assigned in createValuePairsFromViews, which must run before
     * populateViews, or the first access throws UninitializedPropertyAccessException.
     */
    private lateinit var pricePair: LabelValuePair
    private lateinit var vatPair: LabelValuePair
    private lateinit var paidAtPair: LabelValuePair
    private lateinit var paidWithPair: LabelValuePair
    private lateinit var aquiredDatePair: LabelValuePair
    private lateinit var startDatePair: LabelValuePair
    private lateinit var endDatePair: LabelValuePair
    private lateinit var currencyFormatter: CurrencyFormatter
    /**
     * Read from the receipt button flag in the bundle and defaults to true. When false, the send
     * receipt button is not added, the price row shows the not-paid text and the VAT row is
     * hidden.
     */
    private var itemPaid = true
    /**
     * Holds only the latest send-receipt subscription so that it can be cancelled on a resend or
     * on destroy.
     */
    private var disposable: Disposable? = null

    @Inject
    lateinit var historyFacade: HistoryFacade

    /**
     * Lazy, so the handler is only built on the first send error.
     */
    private val errorHandler: ErrorHandler by lazy { ErrorHandler(this) }

    /**
     * Created on the first showDialog and reused afterwards, so the shared input keeps what the
     * user typed between openings.
     */
    private var dialog: AlertDialog? = null

    /**
     * createEditText runs on the first access here, which is the first showDialog. The positive
     * click reads input at click time; when historyItem or its id is null, nothing is sent. When
     * there is no connectivity, an error dialog replaces the send.
     */
    private val dialogBuilder: AlertDialog.Builder by lazy {
        DialogFactory.showSendReceiptDialog(this, createEditText()) { _, _ ->
            if (hasInternetConnectivity()) {
                historyItem?.id?.let { sendReceipt(it, input.text.toString()) }
            } else {
                DialogFactory.showErrorDialog(
                        this@HistoryDetailsActivity,
                        getString(R.string.app_name),
                        getString(R.string.error_communication),
                        null
                )
            }
        }
    }

    /**
     * One EditText is shared by the dialog, the validation in afterTextChanged and the success
     * toast.
     */
    val input: EditText by lazy { EditText(this) }

    companion object {
        /**
         * Matched in onActivityResult to tell a note edit result from any other result.
         */
        private const val ADD_NOTE_REQUEST = 1515

        /**
         * The defaults mean no receipt and the receipt button shown. The bundle is packed by
         * HistoryItemBundleManager, which setExtras uses again to read it back.
         */
        fun createLaunchIntent(
            context: Context,
            historyItem: OrderHistoryItem,
            orderPaymentReceipt: OrderPaymentReceipt? = null,
            showReceiptButton: Boolean = true
        ): Intent {
            val launchIntent = Intent(context, HistoryDetailsActivity::class.java)
            launchIntent.putExtras(
                HistoryItemBundleManager.createBundle(
                    historyItem,
                    orderPaymentReceipt,
                    showReceiptButton
                )
            )
            return launchIntent
        }

        fun isValidEmailAddress(email: String): Boolean {
            val ePattern =
                "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$"
            val p = Pattern.compile(ePattern)
            val m = p.matcher(email)
            return m.matches()
        }
    }

    /**
     * The order matters. setExtras must run before addActions because itemPaid decides the receipt
     * button, and the pairs and currencyFormatter must exist before populateViews reads them.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = HistoryDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.decorView.setBackgroundColor(Color.WHITE)

        setExtras(intent.extras)
        addActions()
        createValuePairsFromViews()

        currencyFormatter = CurrencyFormatter()
        populateViews(historyItem)
        FbAnalytics.logShowOrderDetails(this)
    }

    /**
     * Only an OK result that carries data counts. The note text is replaced, and can become null
     * if the extra is absent; the assignment is skipped when historyItem or its userNote is null,
     * but the view is still repopulated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ADD_NOTE_REQUEST && resultCode == RESULT_OK && data != null) {
            historyItem?.userNote?.text = data.getStringExtra("EXTRA_NOTE_TEXT")
            populateViews(historyItem)
        }
    }

    /**
     * Always returns RESULT_OK with the current item, edited or not; the on-screen back button
     * also ends up here.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra("NOTE_HISTORY_ITEM", historyItem)
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Null extras leave historyItem and orderPaymentReceipt null and itemPaid true.
     */
    private fun setExtras(extras: Bundle?) {
        extras?.let {
            historyItem = HistoryItemBundleManager.extractHistoryItem(it)
            orderPaymentReceipt = HistoryItemBundleManager.extractOrderPaymentReceipt(it)
            itemPaid = HistoryItemBundleManager.extractReceiptButtonFlag(it)
        }
    }

    /**
     * The back button is always added; the receipt button is added only when itemPaid is true.
     */
    private fun addActions() {
        val btnBack = ParkoFloatingActionButton(this)
        btnBack.setText(getString(R.string.back))
        btnBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_back_brand))
        btnBack.setClickListener(View.OnClickListener { onBackPressed() })
        binding.content.actionContentContainer.addOrUpdateFloatingAction(btnBack)

        if (itemPaid) {
            val btnReceipt = ParkoFloatingActionButton(this)
            btnReceipt.setText(getString(R.string.order_history_details_button_send_receipt))
            btnReceipt.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btn_mail))
            btnReceipt.setClickListener(View.OnClickListener { showDialog() })
            binding.content.actionContentContainer.addOrUpdateFloatingAction(btnReceipt)
        }
    }

    private fun createValuePairsFromViews() {
        pricePair = LabelValuePair(binding.content.priceLabel, binding.content.priceValue)
        vatPair = LabelValuePair(binding.content.vatLabel, binding.content.vatValue)
        paidAtPair = LabelValuePair(binding.content.paidAtLabel, binding.content.paidAtValue)
        paidWithPair = LabelValuePair(binding.content.paidWithLabel, binding.content.paidWithValue)
        aquiredDatePair =
            LabelValuePair(binding.content.quiredDateLabel, binding.content.aquiredDateValue)
        startDatePair = LabelValuePair(binding.content.startDateLabel, binding.content.startDateValue)
        endDatePair = LabelValuePair(binding.content.endDateLabel, binding.content.endDateValue)
    }

    /**
     * Most setters read the historyItem field directly; only the two note setters use item, and
     * every caller passes historyItem.
     */
    private fun populateViews(item: OrderHistoryItem?) {
        setName()
        setDescription()
        setPrice()
        setPayment()
        setProvider()
        setAcquiredDate()
        setStartDate()
        setEndDate()
        setUserNote(item)
        setServerNote(item)
    }

    private fun setName() {
        // A null or empty category name hides the view.
        val hasName = historyItem?.permitCategory?.name.isNullOrEmpty().not()
        if (hasName) {
            binding.content.permitCategoryView.text =
                historyItem?.permitCategory?.name ?: ""
        }
        binding.content.permitCategoryView.visibility = if (hasName) View.VISIBLE else View.GONE
    }

    private fun setDescription() {
        // Both values are needed for the combined form. For example, description "Zone A" and name
        // "Month" give "Zone A - Month"; a description without a name gives an empty text, because
        // the fallback shows only the name.
        val hasDescription =
            historyItem?.description.isNullOrEmpty().not() &&
                    historyItem?.name.isNullOrEmpty().not()

        if (hasDescription) {
            binding.content.descriptionView.text =
                "${historyItem?.description ?: ""} - ${historyItem?.name ?: ""}"
        } else {
            binding.content.descriptionView.text = historyItem?.name ?: ""
        }
    }

    private fun setPayment() {
        val paidAtDate = orderPaymentReceipt?.paidAt
        setPaidAt(paidAtDate)
        setPaidWith(orderPaymentReceipt?.paymentOptionName)
    }

    private fun setPrice() {
        val priceTotal = historyItem?.price
        setPriceTotal(priceTotal)
        val priceVat = historyItem?.vat
        setPriceVat(priceVat)
    }

    /**
     * When not paid, only the value text changes and the row keeps its current visibility. When
     * paid, a null price hides the row; a price is formatted in PRECISE mode.
     */
    private fun setPriceTotal(priceTotal: Double?) {
        if (!itemPaid) {
            pricePair.setValue(getString(R.string.order_history_details_not_paid))
        } else {
            if (priceTotal != null) {
                val formattedPrice =
                    currencyFormatter.format(priceTotal, CurrencyDecimalMode.PRECISE)
                pricePair.setValue(formattedPrice)
            }
            pricePair.setVisibility(if (priceTotal != null) View.VISIBLE else View.GONE)
        }
    }

    /**
     * The VAT row follows the same rules as the price, except that an unpaid item hides it.
     */
    private fun setPriceVat(priceVat: Double?) {
        if (!itemPaid) {
            vatPair.setVisibility(View.GONE)
        } else {
            if (priceVat != null) {
                val formattedVat =
                    currencyFormatter.format(priceVat, CurrencyDecimalMode.PRECISE)
                vatPair.setValue(formattedVat)
            }
            vatPair.setVisibility(if (priceVat != null) View.VISIBLE else View.GONE)
        }
    }

    private fun setPaidAt(paidAtDate: Date?) {
        if (paidAtDate != null) {
            paidAtPair.setVisibility(View.VISIBLE)
            val formattedDate = DateFormatter.getFormattedDateTime(paidAtDate.time, true)
            paidAtPair.setValue(formattedDate)
        } else {
            paidAtPair.setVisibility(View.GONE)
        }
    }

    /**
     * A non-null option is shown as is, so an empty string still shows the row.
     */
    private fun setPaidWith(paymentOption: String?) {
        if (paymentOption != null) {
            paidWithPair.setVisibility(View.VISIBLE)
            paidWithPair.setValue(paymentOption)
        } else {
            paidWithPair.setVisibility(View.GONE)
        }
    }

    private fun setProvider() {
        setProviderName(orderPaymentReceipt?.companyName)
        setProviderOrgNumber(orderPaymentReceipt?.orgNo)
    }

    private fun setProviderName(name: String?) {
        val hasName = name.isNullOrEmpty().not()
        if (hasName) {
            binding.content.providerNameView.text = name
        }
        binding.content.providerNameView.visibility = if (hasName) View.VISIBLE else View.GONE
    }

    /**
     * The org number is inserted into a formatted string resource; a null or empty value hides the
     * view.
     */
    private fun setProviderOrgNumber(orgNumber: String?) {
        val hasOrgNumber = orgNumber.isNullOrEmpty().not()
        if (hasOrgNumber) {
            binding.content.providerNumberView.text =
                getString(R.string.order_history_details_org_number, orgNumber)
        }
        binding.content.providerNumberView.visibility =
            if (hasOrgNumber) View.VISIBLE else View.GONE
    }

    /**
     * The row is hidden when there is no acquired date, or when it matches the start date to the
     * minute, so the same time is not listed twice. Because of the short circuit, isSameDateTime
     * only runs when aquiredDate is non-null.
     */
    private fun setAcquiredDate() {

        val hasAquiredDate = historyItem?.aquiredDate != null

        historyItem?.run {
            aquiredDate?.let {
                val formattedAquiredDate = DateFormatter.getFormattedDateTime(it.time, true)
                aquiredDatePair.setValue(formattedAquiredDate)
            }
        }
        aquiredDatePair.setVisibility(if (!hasAquiredDate || isSameDateTime()) View.GONE else View.VISIBLE)
    }

    private fun setStartDate() {
        val hasStartDate = historyItem?.startDate != null
        historyItem?.run {
            startDate?.let {
                val formattedStartDate = DateFormatter.getFormattedDateTime(it.time, true)
                startDatePair.setValue(formattedStartDate)
            }
        }
        startDatePair.setVisibility(if (hasStartDate) View.VISIBLE else View.GONE)
    }

    private fun setEndDate() {
        val hasEndDate = historyItem?.endDate != null
        historyItem?.run {
            endDate?.let {
                val formattedEndDate = DateFormatter.getFormattedDateTime(it.time, true)
                endDatePair.setValue(formattedEndDate)
            }
        }
        endDatePair.setVisibility(if (hasEndDate) View.VISIBLE else View.GONE)
    }

    /**
     * The section shows only for a userNote marked editable. The text view is never typed into;
     * tapping the container opens AddNoteActivity instead. With text, the view gets a medium font,
     * 16dp top padding and the note hint; without text, it gets -4dp padding and an italic prompt
     * hint.
     */
    private fun setUserNote(item: OrderHistoryItem?) {

        val userNote = item?.userNote

        if (item != null && userNote != null && userNote.editable) {

            binding.content.historyNoteText.movementMethod = null
            binding.content.historyNoteText.keyListener = null // Make this field clearly un-editable.

            val hasUserNote = userNote.text.isNullOrEmpty().not()

            if (hasUserNote) {
                binding.content.historyNoteText.setText(
                    userNote.text,
                    TextView.BufferType.EDITABLE
                )
                binding.content.historyNoteText.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                binding.content.historyNoteInputLayout.setPadding(0, DisplayUtils.dpToPixels(resources, 16), 0, 0)
                binding.content.historyNoteInputLayout.hint = getString(R.string.note)
                binding.content.historyNoteInputLayout.typeface = null
            } else {
                binding.content.historyNoteText.text = null
                binding.content.historyNoteInputLayout.setPadding(0, DisplayUtils.dpToPixels(resources, -4), 0, 0)
                binding.content.historyNoteInputLayout.hint =
                    getString(R.string.order_history_details_label_user_note_hint)
                binding.content.historyNoteInputLayout.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            }

            binding.content.historyNoteContainer.visibility = View.VISIBLE
            // The listener captures this call's item and userNote; each repopulate replaces it, so
            // AddNoteActivity always receives the latest text.
            binding.content.historyNoteContainer.setOnClickListener {
                startActivityForResult(
                    AddNoteActivity.createLaunchIntent(
                        this@HistoryDetailsActivity,
                        item.id,
                        userNote.text
                    ),
                    ADD_NOTE_REQUEST
                )
            }
        } else {
            binding.content.historyNoteContainer.visibility = View.GONE
        }
    }

    /**
     * The label and the value are shown or hidden together, and only for a non-empty server note.
     */
    private fun setServerNote(item: OrderHistoryItem?) {
        val hasServerNote = item?.note.isNullOrEmpty().not()
        if (hasServerNote) {
            binding.content.serverNoteLabel.visibility = View.VISIBLE
            binding.content.serverNoteValue.visibility = View.VISIBLE

            binding.content.serverNoteValue.text = item?.note
        } else {
            binding.content.serverNoteLabel.visibility = View.GONE
            binding.content.serverNoteValue.visibility = View.GONE
        }
    }

    /**
     * The buttons are looked up only after show, since the dialog's button views are not available
     * before that. At first the positive button is enabled only when a stored address exists;
     * after that, afterTextChanged toggles it on each edit.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = dialogBuilder.create()
        }
        dialog?.let { dialog ->
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = getLastUsedEmailAddress() != null
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).alpha = if (getLastUsedEmailAddress() != null) 1f else 0.5f
        }
    }

    /**
     * Runs once, through the lazy builder. The text is set before the watcher is attached, so the
     * prefill does not trigger afterTextChanged while the dialog is still null.
     */
    private fun createEditText(): EditText {
        input.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        if (getLastUsedEmailAddress() == null) {
            input.hint = getString(R.string.order_history_details_email_address)
        } else {
            input.setText(getLastUsedEmailAddress())
        }
        input.setTextColor(ContextCompat.getColor(this, R.color.brandColor))
        input.addTextChangedListener(this)
        return input
    }

    /**
     * Builds a new store on each call, so it always reads the currently saved value.
     */
    private fun getLastUsedEmailAddress(): String? {
        val emailAddressStore = EmailAddressStore(this)
        return emailAddressStore.emailAddress
    }

    /**
     * Compares year, day of year, hour and minute in the default time zone and ignores seconds.
     * For example, an acquired time of 10:15:05 and a start time of 10:15:50 on the same day
     * return true. A null startDate returns false.
     */
    private fun isSameDateTime(): Boolean {
        var isSameDateTime = false
        historyItem?.let {
            val startTimeCal = Calendar.getInstance()
            startTimeCal.time = it.aquiredDate
            val endTimeCal = Calendar.getInstance()
            endTimeCal.time = it.startDate ?: return false
            if (startTimeCal[Calendar.YEAR] == endTimeCal[Calendar.YEAR] && startTimeCal[Calendar.DAY_OF_YEAR] ==
                endTimeCal[Calendar.DAY_OF_YEAR] &&
                startTimeCal[Calendar.HOUR_OF_DAY] == endTimeCal[Calendar.HOUR_OF_DAY] &&
                startTimeCal[Calendar.MINUTE] == endTimeCal[Calendar.MINUTE]
            ) {
                isSameDateTime = true
            }
        }
        return isSameDateTime
    }

    /**
     * Saved only after a successful send, so the next dialog prefills an address that has worked
     * before.
     */
    private fun storeEmailAddressToPreference(emailAddress: String) {
        val emailAddressStore = EmailAddressStore(this)
        emailAddressStore.emailAddress = emailAddress
    }

    /**
     * Returns false when there is no active network.
     */
    private fun hasInternetConnectivity(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * Runs on every edit; before the first showDialog, dialog is null and nothing happens. An
     * invalid address disables the send button and dims it to half alpha.
     */
    override fun afterTextChanged(p0: Editable) {
        val positiveButton = dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.let {
            if (!isValidEmailAddress(input.text.toString())) {
                positiveButton.isEnabled = false
                positiveButton.alpha = 0.5f
            } else {
                positiveButton.isEnabled = true
                positiveButton.alpha = 1f
            }
        }
    }

    /**
     * Any earlier subscription is disposed first, so at most one send is in flight. The facade
     * call runs on the io scheduler and the callbacks run on the main thread; on success, the
     * toast and the stored address both use the input's current text.
     */
    private fun sendReceipt(orderId: String, emailReceiver: String) {
        disposeDisposable()
        val sendReceiptMaybe = Maybe
                .fromCallable { this.historyFacade.sendReceipt(orderId, emailReceiver) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        disposable = sendReceiptMaybe.subscribe(
                {
                    // Success
                    Toast.makeText(
                            this@HistoryDetailsActivity,
                            String.format(
                                    getString(R.string.order_history_detail_receipt_sent_to),
                                    input.text.toString()
                            ),
                            Toast.LENGTH_LONG
                    ).show()
                    storeEmailAddressToPreference(input.text.toString())
                    FbAnalytics.logDoSendOrderReceipt(this)
                },
                { e ->
                    // Error
                    errorHandler.handleError(e as Exception)
                }
        )
    }

    /**
     * Safe to call repeatedly; it does nothing when there is no subscription or it is already
     * disposed.
     */
    private fun disposeDisposable() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Disposing here stops a late result from showing a toast or storing an address after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeDisposable()
    }

    /**
     * Keeps a label and its value in the same visibility state; setValue changes only the value
     * view.
     */
    class LabelValuePair(
        private val labelView: TextView,
        private val valueView: TextView
    ) {

        fun setValue(value: String) {
            valueView.text = value
        }

        fun setVisibility(visibility: Int) {
            labelView.visibility = visibility
            valueView.visibility = visibility
        }
    }
}

/*
 * Keeps the app's payment options in a PaymentOptionStore and in step with the server. It uses the
 * request classes in this package and maps transport objects to domain PaymentOption values.
 * Fetches and most server updates overwrite the store with the list the server sends back. Adding
 * a card first puts a provisional option in the store, then refetches. Edits made in the UI are
 * turned into server calls by comparing them with the cached list. That comparison only works if
 * fetchPaymentOptions has filled the store first.
 */
package no.evralia.cardboard.main.payment.comm

import android.content.Context
import android.net.Uri

import com.tortevio.aquarius_http.exception.RequestExecutorException

import io.reactivex.Observable

import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.main.history.domain.UserNote
import no.evralia.cardboard.main.payment.DefaultPaymentOption
import no.evralia.cardboard.main.payment.PaymentMethod
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.PaymentOptionCategory
import no.evralia.cardboard.main.payment.store.PaymentOptionStore
import no.evralia.cardboard.notify.NotificationFacade
import no.evralia.cardboard.transport.TDefaultPaymentOption
import no.evralia.cardboard.transport.TPaymentOption
import no.evralia.cardboard.transport.TPaymentOptionCategory
import no.evralia.cardboard.transport.TPaymentOptionNoteRequest
import no.evralia.cardboard.transport.TPaymentOptionsResponse
import no.evralia.cardboard.transport.TUserNote
import no.evralia.cardboard.utils.date.DateParser

class PaymentOptionsFacade(private val context: Context) {

    /**
     * One store per facade instance. Every write below goes through it, so reads made through this
     * facade see the last list that was fetched or updated here.
     */
    private val paymentOptionStore = PaymentOptionStore()

    /**
     * Reads only the store and makes no network call. It may be stale until fetchPaymentOptions
     * has run.
     */
    fun getCachedPaymentOptions(): List<PaymentOption> {
        return paymentOptionStore.paymentOptions
    }

    fun rxFetchPaymentOptions(): Observable<Any> {
        // defer runs the fetch again on each subscription, not when this method is called. A
        // RequestExecutorException is emitted as an ordinary item rather than as onError, so
        // subscribers must check whether the item is a List or an exception.
        return Observable.defer<Any> {
            try {
                Observable.just(fetchPaymentOptions())
            } catch (ex: RequestExecutorException) {
                Observable.just(ex)
            }
        }
    }

    @Throws(RequestExecutorException::class)
    fun fetchPaymentOptions(): List<PaymentOption> {
        val paymentOptionsResponse = GetPaymentOptionsRequest(context).fetchPaymentOptions()
        // A null response or a null option list becomes an empty list. That empty list then
        // replaces the cache.
        val paymentOptions = paymentOptionsResponse.toPaymentOptions()
        paymentOptionStore.paymentOptions = paymentOptions
        return paymentOptions
    }

    @Throws(RequestExecutorException::class)
    fun sendEditsAsUpdatePaymentOptionRequests(context: Context, updatedOptions: List<PaymentOption>): List<PaymentOption> {
        val cachedPaymentOptions = paymentOptionStore.paymentOptions
        // minus and the checks below match options through PaymentOption equality.
        val deletedOptions = cachedPaymentOptions.minus(updatedOptions)
        val newDefault = updatedOptions.getNewDefaultIfChanged(cachedPaymentOptions)
        val userNoteRequests = updatedOptions.checkForUpdatedNotes(cachedPaymentOptions)

        for (paymentOption in deletedOptions)
            deletePaymentOption(context, paymentOption)

        var paymentOptionList: List<PaymentOption>? = null

        if (newDefault != null) {
            val referenceId = newDefault.referenceId
            paymentOptionList = updateDefaultPaymentOption(referenceId)
        }

        // Any value from the note update, even null, replaces the result of the default update. A
        // null here leads to the full refetch below.
        if (userNoteRequests.isNotEmpty())
            paymentOptionList = updateUserNotes(userNoteRequests)

        // Deletions return no list, so when no default or note was sent, the list is fetched
        // again.
        return paymentOptionList ?: fetchPaymentOptions()
    }

    /**
     * Only options found in the cache whose note changed produce a request. The new note must also
     * be non-null and marked editable. A note cleared to null sends nothing.
     */
    private fun List<PaymentOption>.checkForUpdatedNotes(cachedPaymentOptions: List<PaymentOption>): List<TPaymentOptionNoteRequest> {
        val userNoteRequests = mutableListOf<TPaymentOptionNoteRequest>()
        for (updatedOption in this) {
            val idx = cachedPaymentOptions.indexOf(updatedOption)
            if (idx > -1) {
                val cachedOption = cachedPaymentOptions[idx]
                if (updatedOption.userNote != cachedOption.userNote) {
                    val newUserNote = updatedOption.userNote
                    newUserNote?.let {
                        if (it.editable) {
                            val userNoteRequest = TPaymentOptionNoteRequest()
                            userNoteRequest.referenceId = updatedOption.referenceId
                            userNoteRequest.userNote = it.text
                            userNoteRequests.add(userNoteRequest)
                        }
                    }
                }
            }
        }
        return userNoteRequests
    }

    /**
     * Each side takes its first option flagged isDefault. If the edited list has no default, the
     * result is null, so removing a default never sends a request.
     */
    private fun List<PaymentOption>.getNewDefaultIfChanged(cachedPaymentOptions: List<PaymentOption>): PaymentOption? {
        val cachedDefaultOption = cachedPaymentOptions.find { it.defaultPaymentOption?.isDefault == true }
        val newDefaultOption = this.find { it.defaultPaymentOption?.isDefault == true }
        return if (cachedDefaultOption != newDefaultOption) newDefaultOption else null
    }

    @Throws(RequestExecutorException::class)
    private fun updateUserNotes(requests: List<TPaymentOptionNoteRequest>): List<PaymentOption>? {
        val paymentOptionUserNoteRequest = PaymentOptionUserNoteRequest(context)
        var response: TPaymentOptionsResponse? = null
        for (request in requests) {
            response = paymentOptionUserNoteRequest.updateUserNote(request)
        }

        var paymentOptions: ArrayList<PaymentOption>? = null
        val options = response?.paymentOptions
        options?.let {
            paymentOptions = ArrayList(it.size)
            it.forEach { (paymentOptions as ArrayList<PaymentOption>).add(it.toPaymentOption()) }
        }

        paymentOptions?.let { savePaymentOptionsToStore(it) }

        return paymentOptions
    }

    @Throws(RequestExecutorException::class)
    fun updateDefaultPaymentOption(referenceId: String): List<PaymentOption>? {
        val request = UpdateDefaultPaymentOptionRequest(context)
        val response = request.updateDefault(referenceId)
        var paymentOptions: ArrayList<PaymentOption>? = null
        val options = response.paymentOptions
        options?.let {
            paymentOptions = ArrayList(it.size)
            it.forEach { (paymentOptions as ArrayList<PaymentOption>).add(it.toPaymentOption()) }
        }
        paymentOptions?.let { savePaymentOptionsToStore(it) }
        return paymentOptions
    }

    private fun savePaymentOptionsToStore(paymentOptions: List<PaymentOption>) {
        paymentOptionStore.paymentOptions = paymentOptions
    }

    private fun TPaymentOptionsResponse?.toPaymentOptions(): List<PaymentOption> {
        val result = ArrayList<PaymentOption>()
        val tPaymentOptions = this?.paymentOptions
        tPaymentOptions?.forEach { result.add(it.toPaymentOption()) }
        return result
    }

    @Throws(RequestExecutorException::class)
    fun fetchAddPaymentRedirectUrl(returnUrl: String): String {
        val redirectUrlRequest = AddPaymentRedirectUrlRequest(context)
        val tResponse = redirectUrlRequest.fetchRedirectUrl(returnUrl)
        return tResponse.redirectUrl
    }

    @Throws(RequestExecutorException::class, Exception::class)
    fun finalizeAddPaymentOperation(addPaymentReturnUri: Uri, pendingPaymentMethod: PaymentMethod): PaymentOption {
        val addPaymentFinalizeRequest = AddPaymentFinalizeRequest(context)
        val tPaymentOptionFinalizeResponse = addPaymentFinalizeRequest.finalizePaymentOperation(addPaymentReturnUri, pendingPaymentMethod.methodId)

        // The provisional option has no expiry date and is deletable. Its note is empty and not
        // editable, and it is neither the default nor allowed to become the default.
        val newPaymentOption = PaymentOption(
                tPaymentOptionFinalizeResponse.referenceId, pendingPaymentMethod.sourceName, tPaymentOptionFinalizeResponse.caption,
                null, true, pendingPaymentMethod.category, UserNote(null, false), DefaultPaymentOption(false, false))
        paymentOptionStore.addOrUpdate(newPaymentOption)
        return syncPaymentOptionWithServer(newPaymentOption)
    }

    @Throws(Exception::class)
    private fun syncPaymentOptionWithServer(newPaymentOption: PaymentOption): PaymentOption {
        val paymentOptions = fetchPaymentOptions()
        var updatedPaymentOption = paymentOptions.find { it.referenceId == newPaymentOption.referenceId }
        if (updatedPaymentOption == null) {
            if (paymentOptions.isNotEmpty())
                updatedPaymentOption = paymentOptions[0]
            else
                throw Exception("An error occurred while updating PaymentOptions")
        }
        return updatedPaymentOption
    }

    @Throws(RequestExecutorException::class)
    private fun deletePaymentOption(context: Context, paymentOption: PaymentOption) {
        // The server delete runs first, so if it throws, the store, notifications and analytics
        // are left untouched.
        DeletePaymentOptionRequest(context).delete(paymentOption.referenceId)
        paymentOptionStore.delete(paymentOption)
        cancelCreditCardNotification(context, paymentOption)
        FbAnalytics.logDoDeletePayment(context)
    }

    private fun cancelCreditCardNotification(context: Context, paymentOption: PaymentOption) {
        NotificationFacade(context).cancelCreditCardReminderNotifications(paymentOption)
    }

    companion object {
        /**
         * Missing nested parts become defaults: a null category stays null, a null note becomes an
         * empty non-editable UserNote, and a null default becomes DefaultPaymentOption(false,
         * false).
         */
        private fun TPaymentOption.toPaymentOption(): PaymentOption {
            val category = this.category.toPaymentOptionCategory()
            val expiryDate = DateParser.parseDate(this.expiryDate)
            val userNote = this.userNote.toUserNote()
            val defaultPaymentOption = this.defaultPaymentOption.toDefaultPaymentOption()
            return PaymentOption(referenceId, sourceName, caption, expiryDate, deletable, category, userNote, defaultPaymentOption)
        }

        private fun TPaymentOptionCategory?.toPaymentOptionCategory(): PaymentOptionCategory? {
            val category = this ?: return null
            return when (category) {
                TPaymentOptionCategory.PAYMENT_CARD -> PaymentOptionCategory.PAYMENT_CARD
                TPaymentOptionCategory.BUSINESS -> PaymentOptionCategory.BUSINESS
                TPaymentOptionCategory.INVOICE -> PaymentOptionCategory.INVOICE
                TPaymentOptionCategory.OTHER -> PaymentOptionCategory.OTHER
            }
        }

        private fun TUserNote?.toUserNote(): UserNote {
            val userNote = this ?: return UserNote(null, false)
            return UserNote(userNote.text, userNote.editable)
        }

        private fun TDefaultPaymentOption?.toDefaultPaymentOption(): DefaultPaymentOption {
            val content = this ?: return DefaultPaymentOption(false, false)
            return DefaultPaymentOption(content.isDefault, content.canBeSetAsDefault)
        }
    }
}

/*
 * Loads a product variant by its path and submits waitlist reservations, each on the IO dispatcher
 * inside viewModelScope, so the work is cancelled when the ViewModel is cleared. Each result is
 * posted into a LiveData that the screen observes. The screen must observe selectedProductVariant
 * or waitlistReceipt before or after calling the matching method, since nothing is returned
 * directly. Factory builds the ViewModel with the two facades.
 */
package no.evralia.cardboard.waitlist.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.input.InputForm
import no.evralia.cardboard.login.services.client.WaitlistService
import no.evralia.cardboard.main.product.comm.ProductVariantFacade
import no.evralia.cardboard.main.product.permit.ProductVariant
import no.evralia.cardboard.waitlist.data.WaitlistFacade
import no.evralia.cardboard.waitlist.domain.WaitlistReceipt

class JoinWaitlistViewModel(
    private val productVariantFacade: ProductVariantFacade,
    private val waitlistFacade: WaitlistFacade
) : ViewModel() {
    val waitlistReceipt = MutableLiveData<ParkoRequestResponse<WaitlistReceipt>>()
    val selectedProductVariant = MutableLiveData<ProductVariant?>()

    val waitlistService: WaitlistService = waitlistFacade.waitlistService

    fun fetchProductVariantDetailsByPath(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The fetch returns a triple. Only its second element, the variant, is used, and a
            // null result posts null.
            val productTriple = productVariantFacade.fetchProductDetailsFromPath(path = path)
            // postValue is used because this runs off the main thread, where setValue would throw.
            selectedProductVariant.postValue(productTriple?.second)
        }
    }

    fun addWaitListReservation(productId: String, inputFields: InputForm){
        viewModelScope.launch(Dispatchers.IO) {
            val waitlistReceiptResponse = waitlistFacade.addWaitlistReservation(productId,inputFields)
            // The response wrapper is posted as is, so success and failure both reach observers of
            // waitlistReceipt.
            waitlistReceipt.postValue(waitlistReceiptResponse)
        }
    }

    class Factory(
        private val productVariantFacade: ProductVariantFacade,
        private val waitlistFacade: WaitlistFacade
    ) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so this factory must only be asked for JoinWaitlistViewModel.
            return JoinWaitlistViewModel(productVariantFacade, waitlistFacade) as T
        }
    }
}

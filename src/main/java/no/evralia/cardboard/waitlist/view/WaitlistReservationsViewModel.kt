/*
 * Loads and removes waitlist reservations on a background coroutine and hands the results to the
 * UI through LiveData. Fetched lists go to reservations. A failure from either a fetch or a
 * removal goes to the shared error LiveData. A removal does not refresh the list; it only runs the
 * caller's callback.
 */
package no.evralia.cardboard.waitlist.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.login.services.client.WaitlistService
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.waitlist.data.WaitlistFacade
import no.evralia.cardboard.waitlist.domain.Reservation

class WaitlistReservationsViewModel(
    private val clientServicesStore: ClientServicesStore,
    private val waitlistFacade: WaitlistFacade
) : ViewModel() {
    val reservations = MutableLiveData<List<Reservation>>()
    val error = MutableLiveData<ParkoRequestResponse.Error>()
    val waitlistService: WaitlistService = waitlistFacade.waitlistService

    fun fetchActiveWaitlistReservations() {
        // postValue is required here because the coroutine runs on Dispatchers.IO. Responses that
        // are neither Success nor Error post nothing.
        viewModelScope.launch(Dispatchers.IO) {
            val response = waitlistFacade.fetchReservations()
            if (response is ParkoRequestResponse.Success) {
                reservations.postValue(response.data)
            } else if (response is ParkoRequestResponse.Error) {
                error.postValue(response)
            }
        }
    }

    fun removeReservationAndUpdateList(productVariantId: String, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = waitlistFacade.removeWaitlistReservation(productVariantId)
            if (response is ParkoRequestResponse.Success) {
                // The callback runs on the IO dispatcher, so any view work inside it must move to
                // the main thread.
                onSuccess()
            } else if (response is ParkoRequestResponse.Error) {
                error.postValue(response)
            }
        }
    }

    fun getProductVariantPath(productVariantId: String): String {
        // For id "42" this yields the variant path followed by "?variantId=42". A null
        // productsService puts "null" before the query.
        return "${clientServicesStore.productsService?.pathToProductVariant}?variantId=${productVariantId}"
    }

    class Factory(
        private val clientServicesStore: ClientServicesStore,
        private val waitlistFacade: WaitlistFacade
    ): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory returns this ViewModel type whatever class is
            // requested.
            return WaitlistReservationsViewModel(clientServicesStore, waitlistFacade) as T
        }
    }
}

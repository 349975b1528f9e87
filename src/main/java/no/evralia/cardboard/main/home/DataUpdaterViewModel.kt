/*
 * Keeps home-screen parking, permit and waitlist data current by fetching from facades on
 * background coroutines and posting the results to LiveData that observers read. Construction
 * starts one waitlist reservation fetch when a waitlist facade is given, and runPeriodicUpdates
 * then refreshes permits and active parkings in a loop while the given lifecycle is resumed. Every
 * fetch goes through tryWithContext, which launches in viewModelScope, so work stops when the view
 * model is cleared and exceptions are recorded instead of propagated.
 */
package no.evralia.cardboard.main.home

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.whenResumed
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.login.services.client.store.ParkingFeatureStore
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.waitlist.data.WaitlistFacade
import no.evralia.cardboard.waitlist.domain.Reservation
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class DataUpdaterViewModel(
    private val parkingFacade: ParkingFacade,
    private val productFacade: ProductFacade,
    facade: WaitlistFacade?
) : ViewModel() {

    companion object {
        /**
         * Default gap between refresh rounds: 5 minutes, or 300000 ms.
         */
        private val DATA_UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(5)

        /**
         * The waitlist facade may be null, in which case the view model never fetches
         * reservations.
         */
        fun getViewModelFactory(context: Context) =
            Factory(
                parkingFacade = ParkingFacade(context),
                productFacade = ProductFacade(context),
                waitlistFacade = WaitlistFacade.getInstanceOrNull(context)
            )
    }

    val updatedParkings: MutableLiveData<List<Parking>> = MutableLiveData()
    val updatedPermits: MutableLiveData<List<Permit>> = MutableLiveData()
    val updatedWaitlistReservationOffers: MutableLiveData<List<Reservation.AvailableOffer>> = MutableLiveData()

    class Factory(
        private val parkingFacade: ParkingFacade,
        private val productFacade: ProductFacade,
        private val waitlistFacade: WaitlistFacade?
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and the result is always a DataUpdaterViewModel, so this
            // factory must only be asked for that class.
            return DataUpdaterViewModel(parkingFacade, productFacade, waitlistFacade) as T
        }
    }

    fun runPeriodicUpdates(lifecycle: Lifecycle, intervalMillis: Long = DATA_UPDATE_INTERVAL) {
        viewModelScope.launch(Dispatchers.IO) {
            // The loop pauses while the lifecycle is below RESUMED and is cancelled when it is
            // destroyed; the leading delay means the first refresh comes one interval after the
            // call, for example 5 minutes.
            lifecycle.whenResumed {
                delay(intervalMillis)
                // Each call to runPeriodicUpdates starts a separate loop, so calling it twice
                // doubles the refreshes.
                while (true) {
                    updatePermits()
                    updateActiveParkings()
                    delay(intervalMillis)
                }
            }
        }
    }

    init {
        facade?.let {
            updateWaitlistReservations(facade)
        }
    }

    fun updatePermits() {
        tryWithContext(Dispatchers.IO) {
            updatedPermits.postValue(productFacade.fetchPermits())
        }
    }

    fun updateActiveParkings() {
        // Without the parking feature no fetch is made and updatedParkings keeps its last value.
        if (shouldRefreshParking())
            tryWithContext(Dispatchers.IO) {
                updatedParkings.postValue(parkingFacade.fetchActive())
            }
    }

    private fun updateWaitlistReservations(facade: WaitlistFacade) {
        tryWithContext(Dispatchers.IO) {
            val response = facade.fetchReservations()
            // Non-success responses post nothing; only AvailableOffer entries are kept from a
            // success.
            if (response is ParkoRequestResponse.Success) {
                updatedWaitlistReservationOffers.postValue(response.data.filterIsInstance<Reservation.AvailableOffer>())
            }
        }
    }

    /**
     * postValue is required inside function because it runs on the given background dispatcher,
     * not the main thread.
     */
    private fun tryWithContext(context: CoroutineContext, function: () -> Unit) {
        viewModelScope
            .launch(context) {
                try {
                    function()
                } catch (exception: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    exception.printStackTrace()
                }
            }
    }

    private fun shouldRefreshParking(): Boolean {
        return ParkingFeatureStore.getInstance().hasParkingFeature
    }

}

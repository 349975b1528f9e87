/*
 * Runs the two network steps of adding a payment option on the IO dispatcher and publishes their
 * progress as AddPaymentOptionState through LiveData. init must be called first, because both
 * steps read the lateinit facade and method. fetchPaymentRedirectUri gets the URL the web page
 * opens, and finalizeAddPayment turns the page's return URI into a stored PaymentOption and
 * schedules card reminders. Each step posts Loading first, then its result or an Error, and
 * exceptions are recorded to Crashlytics before Error is posted.
 */
package no.evralia.cardboard.main.payment.add

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.evralia.cardboard.main.payment.PaymentMethod
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.notify.NotificationFacade

class AddPaymentOptionViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * If a step runs before init, reading this throws inside the try block, and the exception
     * becomes an Error state.
     */
    private lateinit var paymentFacade: PaymentOptionsFacade

    private val _addPaymentOptionState: MutableLiveData<AddPaymentOptionState> = MutableLiveData()
    val addPaymentOptionState: LiveData<AddPaymentOptionState> = _addPaymentOptionState
    private lateinit var paymentMethod: PaymentMethod

    /**
     * Called on every onCreate that has a method, so a recreated activity replaces the facade with
     * a new one.
     */
    fun init(paymentMethod: PaymentMethod) {
        this.paymentFacade = PaymentOptionsFacade(getApplication())
        this.paymentMethod = paymentMethod
    }

    fun fetchPaymentRedirectUri() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // postValue is needed off the main thread, and it merges posts: if Loading and
                // FetchedRedirectUri are both posted before the main thread runs, observers see
                // only FetchedRedirectUri.
                _addPaymentOptionState.postValue(AddPaymentOptionState.Loading)
                val redirectUri = paymentFacade.fetchAddPaymentRedirectUrl(paymentMethod.methodId)
                _addPaymentOptionState.postValue(AddPaymentOptionState.FetchedRedirectUri(redirectUri))
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    fun finalizeAddPayment(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _addPaymentOptionState.postValue(AddPaymentOptionState.Loading)
                // The pending method is passed together with the return URI, and the facade
                // resolves both into the stored option.
                val paymentOption = paymentFacade.finalizeAddPaymentOperation(
                    addPaymentReturnUri = uri,
                    pendingPaymentMethod = paymentMethod
                )
                _addPaymentOptionState.postValue(AddPaymentOptionState.Success(paymentOption))
                // Runs after Success is posted. If scheduling throws, the failure is recorded and
                // Success stays.
                try {
                    startCreditCardExpiryNotification(paymentOption)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    private fun startCreditCardExpiryNotification(paymentOption: PaymentOption) {
        // A new NotificationFacade is made for each call, and with only scopes the single
        // scheduling call.
        with(NotificationFacade(getApplication<Application>())) {
            scheduleCreditCardReminderNotifications(paymentOption)
        }
    }

    /**
     * Shared by both steps, so any failure, network or otherwise, reaches the activity as Error
     * and closes the screen as cancelled.
     */
    private fun handleException(e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        e.printStackTrace()
        _addPaymentOptionState.postValue(AddPaymentOptionState.Error(e))
    }
}

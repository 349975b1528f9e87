/*
 * Verifies the account on an IO thread and publishes the outcome through startupState, which
 * starts at Loading. updateAccountDetails launches in viewModelScope, awaits
 * fetchAndStoreAccountData on Dispatchers.IO, and then posts Complete only if that call returned
 * true. On an exception, fetchAndStoreAccountData posts StartupError itself and records the
 * exception to Crashlytics.
 */
package no.evralia.cardboard.view

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import no.evralia.cardboard.main.account.AccountStatusFacade

class StartupModel(application: Application) : AndroidViewModel(application) {

    /**
     * Leaves Loading only through postValue, for either Complete or StartupError.
     */
    val startupState = MutableLiveData<StartupState>(StartupState.Loading)
    private val accountStatusFacade: AccountStatusFacade = AccountStatusFacade(getApplication())

    fun updateAccountDetails() {
        viewModelScope.launch {
            val stored = async(Dispatchers.IO) {
                fetchAndStoreAccountData()
            }.await()

            // Complete is posted only when no StartupError was posted, so that a failure is not
            // replaced by Complete (a pending postValue is not yet in startupState.value).
            if (stored) {
                startupState.postValue(StartupState.Complete)
            }
        }
    }

    /**
     * Runs on whatever thread calls it, which is IO when reached from updateAccountDetails, so it
     * uses postValue and not setValue. Returns false after any Exception so that the caller skips
     * Complete.
     */
    internal fun fetchAndStoreAccountData(): Boolean {
        try {
            accountStatusFacade.verifyAccount()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            startupState.postValue(StartupState.StartupError(e))
            return false
        }
    }

    sealed class StartupState {
        object Complete : StartupState()
        object Loading : StartupState()

        data class StartupError(val exception: Exception) : StartupState()
    }

}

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

    val startupState = MutableLiveData<StartupState>(StartupState.Loading)
    private val accountStatusFacade: AccountStatusFacade = AccountStatusFacade(getApplication())

    fun updateAccountDetails() {
        viewModelScope.launch {
            // verifyAccount blocks, so it runs on the IO dispatcher; await keeps the Complete
            // check below until it has finished.
            async(Dispatchers.IO) {
                fetchAndStoreAccountData()
            }.await()

            // Complete is posted only when no StartupError is seen, so that a failure is not
            // replaced by Complete.
            if (startupState.value !is StartupState.StartupError) {
                startupState.postValue(StartupState.Complete)
            }
        }
    }

    /**
     * Every Exception is caught here. A failure reaches observers through startupState, never as a
     * thrown error. This runs off the main thread, hence postValue.
     */
    internal fun fetchAndStoreAccountData() {
        try {
            accountStatusFacade.verifyAccount()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            startupState.postValue(StartupState.StartupError(e))
        }
    }

    sealed class StartupState {
        object Complete : StartupState()
        object Loading : StartupState()

        data class StartupError(val exception: Exception) : StartupState()
    }

}

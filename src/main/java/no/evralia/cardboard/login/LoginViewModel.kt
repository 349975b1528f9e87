/*
 * Drives phone-number login. The screen fetches a user challenge, asks for a validation code for a
 * number, and then verifies that code. Each step posts Loading and then either a success state or
 * Error to loginState. Exceptions are recorded to Crashlytics and are not rethrown. Accepting the
 * terms is required only when the build defines a terms link, and acceptance is kept in
 * AcceptTermsStore.
 */
package no.evralia.cardboard.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import no.evralia.cardboard.BuildConfig
import no.evralia.cardboard.login.comm.LoginFacade
import no.evralia.cardboard.login.services.client.store.AcceptTermsStore

class LoginViewModel(
    private val loginFacade: LoginFacade,
    private val acceptTermsStore: AcceptTermsStore
) : ViewModel() {
    private val _loginState = MutableLiveData<LoginState>()
    val loginState: LiveData<LoginState> = _loginState

    /**
     * Kept so that code requests already in flight are skipped, and so the request is cancelled in
     * onCleared.
     */
    private var validationCodeJob: Job? = null

    override fun onCleared() {
        super.onCleared()
        validationCodeJob?.cancel()
    }

    /**
     * The caller supplies the coroutine. It posts Loading but never posts a success state, and
     * returns null on any exception.
     */
    suspend fun requestUserChallenge(): String? {
        _loginState.postValue(LoginState.Loading)
        return try {
            loginFacade.requestUserChallenge()
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            null
        }
    }

    fun requestValidationCode(phoneNumber: String, challengeResponse: String?) {
        // While a request is running, further calls do nothing, so repeated taps send one request.
        // Once the request ends, a new call starts another.
        if (validationCodeJob?.isActive == true) return

        validationCodeJob = viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs on an IO thread. A quicker later post can
            // replace this value before observers see it.
            _loginState.postValue(LoginState.Loading)
            try {
                loginFacade.requestValidationCode(phoneNumber, challengeResponse)
                _loginState.postValue(LoginState.CodeRequestSuccess(phoneNumber))
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
                _loginState.postValue(LoginState.Error(exception))
            }
        }
    }

    fun verifyCode(phoneNumber: String, code: String) {
        _loginState.postValue(LoginState.Loading)
        // No job is kept here, so repeated calls are not deduplicated.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val settings = loginFacade.verifyValidationCode(phoneNumber, code)
                // A null result is turned into an exception so it follows the same Crashlytics and
                // Error path.
                if (settings == null) throw IllegalStateException("Verifying code failed. ParkingService response was null")
                _loginState.postValue(LoginState.VerifyCodeRequestSuccess(settings))
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
                _loginState.postValue(LoginState.Error(exception))
            }
        }
    }

    fun needToAcceptTermsBeforeLogin(): Boolean {
        return BuildConfig.TERMS_AND_CONDITIONS_LINK != null
    }

    fun termsAreAccepted(): Boolean {
        return !needToAcceptTermsBeforeLogin() || acceptTermsStore.hasAcceptedTerms()
    }

    fun setTermsAccepted(accepted: Boolean) {
        acceptTermsStore.setTermsAccepted(accepted)
    }

    class Factory(
        private val loginFacade: LoginFacade,
        private val acceptTermsStore: AcceptTermsStore
    ) : ViewModelProvider.Factory {
        /**
         * Whatever class is requested, a LoginViewModel is returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel(loginFacade, acceptTermsStore) as T
    }
}

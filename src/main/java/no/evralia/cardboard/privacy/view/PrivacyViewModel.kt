/*
 * Holds the delete request state for PrivacyActivity across configuration changes. deleteMe calls
 * PrivacyFacade on a background coroutine and publishes Loading, then either Confirmed with the
 * server's title and message, or Error with the exception. PrivacyActivity observes
 * deleteRequestState.
 */
package no.evralia.cardboard.privacy.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.login.services.client.PrivacyService
import no.evralia.cardboard.privacy.data.PrivacyFacade

class PrivacyViewModel(private val privacyFacade: PrivacyFacade) : ViewModel() {

    val privacyService: PrivacyService = privacyFacade.privacyService
    private val _deleteRequestState = MutableLiveData<PrivacyDeleteMeState>()
    val deleteRequestState: LiveData<PrivacyDeleteMeState> = _deleteRequestState

    fun deleteMe() {
        // Runs on Dispatchers.IO because the facade call is synchronous. postValue is required
        // because setValue may only be called on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            _deleteRequestState.postValue(PrivacyDeleteMeState.Loading)
            val response = privacyFacade.deleteMe()
            // A response that is neither Success nor Error posts nothing, so the state stays at
            // Loading.
            if (response is ParkoRequestResponse.Success) {
                _deleteRequestState.postValue(
                    PrivacyDeleteMeState.Confirmed(response.data.title, response.data.message)
                )
            } else if (response is ParkoRequestResponse.Error) {
                _deleteRequestState.postValue(PrivacyDeleteMeState.Error(response.exception))
            }
        }
    }

    class Factory(
        private val privacyFacade: PrivacyFacade
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a PrivacyViewModel, so this factory only works when
         * that class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PrivacyViewModel(privacyFacade) as T
        }
    }
}

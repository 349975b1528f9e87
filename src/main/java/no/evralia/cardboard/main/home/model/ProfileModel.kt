/*
 * Loads profile input field definitions for the home presenter, first from the local store and
 * then from the network. fetchProfile cancels any load already running, then launches a new one in
 * this model's own job scope. Cached fields are shown first. A successful network result then
 * overwrites the cache and is sent again. cancelJob stops the current load.
 */
package no.evralia.cardboard.main.home.model

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.login.services.client.store.ProfileServiceStore
import no.evralia.cardboard.main.home.presenter.HomeFragmentContract
import no.evralia.cardboard.profile.ProfileRequests

class ProfileModel(context: Context, internal val presenter: HomeFragmentContract.Presenter) : CoroutineScope {

    /**
     * Holds only the latest load, so that fetchProfile or cancelJob can cancel it.
     */
    private var getProfileRequestJob: Job? = null

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job

    private val profileRequests by lazy {
        ProfileRequests(context)
    }

    internal val profileStore by lazy {
        ProfileServiceStore(context)
    }

    fun fetchProfile() {
        getProfileRequestJob?.cancel()
        // Cache and network steps run in sequence, so the network result always reaches the
        // presenter after the cached one.
        getProfileRequestJob = launch {
            fetchProfileFromCache()
            fetchProfileFromNetworkAndSaveToCache()
        }
    }

    private suspend fun fetchProfileFromCache() {
        var fields = arrayListOf<InputFieldDefinition>()

        withContext(Dispatchers.IO) {
            profileStore.get()?.inputFieldDefinitions?.let { fields.addAll(it) }
        }

        withContext(Dispatchers.Main) {
            // A missing or empty cache produces no callback.
            if (fields.isNotEmpty()) {
                presenter.onProfileFetched(fields)
            }
        }
    }

    private suspend fun fetchProfileFromNetworkAndSaveToCache() {
        var fields = arrayListOf<InputFieldDefinition>()
        var exception: Exception? = null

        withContext(Dispatchers.IO) {
            // The failure is kept rather than thrown, so the coroutine ends quietly, leaving the
            // cache untouched and the presenter uncalled.
            try {
                fields.addAll(profileRequests.executeGetProfileRequest())
            } catch (e: Exception) {
                exception = e
            }
        }

        withContext(Dispatchers.Main) {
            if (exception == null) {
                // On success, even an empty list overwrites the cache and is delivered.
                profileStore.saveInputFields(fields)
                presenter.onProfileFetched(fields)
            }
        }
    }

    fun cancelJob() {
        // Only the current load is cancelled; the scope job stays active, so fetchProfile still
        // works afterwards.
        getProfileRequestJob?.cancel()
    }
}

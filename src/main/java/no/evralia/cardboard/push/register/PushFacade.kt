/*
 * Registers and unregisters the device's Firebase messaging token with the backend. Registration
 * happens only while a user id is stored. Both operations go through one helper that launches the
 * work on the IO dispatcher and keeps the latest job, so each new request cancels the one before
 * it. Errors are recorded to Crashlytics instead of being thrown. Unregister reports through a
 * callback once its job ends.
 */
package no.evralia.cardboard.push.register

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import no.evralia.cardboard.login.account.AccountPersistor

class PushFacade(context: Context, pushData: PushData) {
    private val accountPersistor by lazy {
        AccountPersistor(context)
    }
    private val registerRequest by lazy {
        PushRegisterRequest(context, pushData)
    }
    private val unregisterRequest by lazy {
        PushUnregisterRequest(context, pushData)
    }
    /**
     * Holds the most recently launched request; each new request replaces it after cancelling the
     * previous one.
     */
    private var networkJob: Job? = null

    /** [token]: the new token Firebase delivered (onNewToken); without one the current token is fetched from Firebase. */
    @JvmOverloads
    fun registerToken(token: String? = null) {
        // With no stored user id, nothing is fetched or sent.
        if (accountPersistor.getUserId() != null) {
            if (token != null) sendPushTokenToApi(token)
            else FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) sendPushTokenToApi(task.result as String)
                else task.exception?.let { e -> FirebaseCrashlytics.getInstance().recordException(e) }
            }
        }
    }

    private fun sendPushTokenToApi(fcmToken: String) {
        doNetworkRequestInIoContext({
            try {
                registerRequest.register(fcmToken)
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        })
    }

    fun unregister(onCompletion: () -> Unit) {
        doNetworkRequestInIoContext({
            try {
                unregisterRequest.unregister()
            } catch (e: Exception) {
                // Any exception is caught here, so onCompletion still runs after a failed
                // unregister.
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }, {
            onCompletion.invoke()
        })
    }

    // Cancels any running request before starting the new one on the IO dispatcher
    private fun doNetworkRequestInIoContext(onNetwork: () -> Unit, onCompletion: (() -> Unit)? = null) {
        // Cancellation is cooperative; a blocking call already running inside the IO context is
        // not interrupted by it.
        networkJob?.cancel()
        val job = GlobalScope.launch {
            withContext(Dispatchers.IO) {
                onNetwork.invoke()
            }
        }
        // Completion handlers fire on normal finish, failure or cancellation, so a later request
        // cancelling this one still triggers the callback.
        job.invokeOnCompletion {
            onCompletion?.invoke()
        }
        networkJob = job
    }
}

/*
 * Registers and unregisters the FCM token with the server, using the same request body for both.
 * The last registered token is kept in private SharedPreferences. unregister reads that token
 * back, posts it, and clears it only after the request returns, so a failed unregister leaves it
 * stored.
 */
package no.evralia.cardboard.push.register

import android.content.Context
import com.tortevio.aquarius_http.exception.RequestExecutorException
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TPushRegisterRequest
import no.evralia.columbia.transport.TBaseResponse
import java.io.IOException

/**
 * POST push/register with the FCM token. The token is remembered so it can be unregistered at
 * logout.
 */
class PushRegisterRequest(private val context: Context, private val pushData: PushData) {

    /**
     * Every request failure is thrown as IOException, the only one PushFacade handles.
     */
    @Throws(IOException::class)
    fun register(fcmToken: String) {
        try {
            val request = RequestFactory.createPostRequest("push/register", createBody(fcmToken, pushData))
            RequestExecutorFactory.create(context).execute(request, TBaseResponse::class.java)
            // The token is stored only after the request returns, so a failed registration never
            // overwrites the token registered before.
            PushTokenStore(context).token = fcmToken
        } catch (e: RequestExecutorException) {
            throw IOException("Push token registration failed", e)
        }
    }

    companion object {
        /**
         * Shared by register and unregister, so the server sees the same token and app identity in
         * both.
         */
        internal fun createBody(fcmToken: String, pushData: PushData) = TPushRegisterRequest().apply {
            token = fcmToken
            applicationId = pushData.applicationId
            appVersion = pushData.appVersion
            platform = pushData.platform
        }
    }
}

/**
 * POST push/unregister with the token registered last; nothing is sent when none was.
 */
class PushUnregisterRequest(private val context: Context, private val pushData: PushData) {

    @Throws(RequestExecutorException::class)
    fun unregister() {
        val store = PushTokenStore(context)
        val token = store.token ?: return
        val request = RequestFactory.createPostRequest("push/unregister", PushRegisterRequest.createBody(token, pushData))
        RequestExecutorFactory.create(context).execute(request, TBaseResponse::class.java)
        store.token = null
    }
}

internal class PushTokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("PushTokenStore.xml", Context.MODE_PRIVATE)

    var token: String?
        get() = prefs.getString("KEY_PUSH_TOKEN", null)
        set(value) = prefs.edit().putString("KEY_PUSH_TOKEN", value).apply()
}

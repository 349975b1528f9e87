/*
 * Fetches the current user settings with a GET to the profile settings path, using an executor
 * built from the context. It casts the result to TUserSettingsResponse, which throws
 * ClassCastException if the executor returns another type.
 */
package no.evralia.cardboard.main.user.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.transport.TUserSettingsResponse

class UserSettingsRequest(context: Context) {
    private val path = "/user/profile/settings"
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    fun fetchUserSettings(): TUserSettingsResponse {
        val request = createUserSettingsRequest()
        return requestExecutor.execute(request, TUserSettingsResponse::class.java) as TUserSettingsResponse
    }

    private fun createUserSettingsRequest(): Request = RequestFactory.createGetRequest(path)
}

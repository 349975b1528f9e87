/*
 * Sends the account-deletion request and turns its outcome into a ParkoRequestResponse. It makes a
 * POST with no body to the service's delete path, reads the reply as TUserDeleteVerifyResponse and
 * maps it to UserDeleteResponse. Any exception is printed, reported to Crashlytics and returned as
 * Error rather than thrown.
 */
package no.evralia.cardboard.privacy.data

import com.tortevio.aquarius_http.RequestExecutor
import com.google.firebase.crashlytics.FirebaseCrashlytics
import no.evralia.cardboard.comm.ParkoRequestResponse
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.login.services.client.PrivacyService
import no.evralia.cardboard.transport.TUserDeleteVerifyResponse

class PrivacyFacade(
    val privacyService: PrivacyService,
    private val requestExecutor: RequestExecutor<*>
) {

    /**
     * The call returns only after the response arrives, so callers run it off the main thread. A
     * failed cast or mapping also ends up as Error.
     */
    fun deleteMe(): ParkoRequestResponse<UserDeleteResponse> {
        return try {
            val request = RequestFactory.createPostRequest(privacyService.pathToDeleteAccount, null)
            val response = requestExecutor.execute(
                request,
                TUserDeleteVerifyResponse::class.java
            ) as TUserDeleteVerifyResponse
            ParkoRequestResponse.Success(UserDeleteResponse.toDomain(response))

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            ParkoRequestResponse.Error(e)
        }
    }
}

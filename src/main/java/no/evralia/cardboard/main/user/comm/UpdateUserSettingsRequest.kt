/*
 * Sends changed user settings to the server. update turns a UserSettings into a transport request,
 * wraps it as a POST to the profile settings path, and runs it through an executor built from the
 * context. The path is the same one UserSettingsRequest reads with GET.
 */
package no.evralia.cardboard.main.user.comm

import android.content.Context
import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.main.user.domain.UserSettings
import no.evralia.cardboard.transport.TUserProfileSettingsUpdateRequest
import no.evralia.cardboard.transport.TUserSettings
import no.evralia.columbia.transport.TBaseResponse

class UpdateUserSettingsRequest(context: Context) {
    private val path: String = "/user/profile/settings"
    private val requestExecutor: RequestExecutor<*> = RequestExecutorFactory.create(context)

    fun update(userSettings: UserSettings): TBaseResponse {
        val updateRequest = createUpdateRequest(userSettings)
        // The executor is typed RequestExecutor<*>, so the result needs a cast. A response of
        // another type throws ClassCastException.
        return requestExecutor.execute(updateRequest, TBaseResponse::class.java) as TBaseResponse
    }

    private fun createUpdateRequest(settings: UserSettings): Request =
        RequestFactory.createPostRequest(path, createTransportRequest(settings))

    private fun createTransportRequest(settings: UserSettings): TUserProfileSettingsUpdateRequest {
        val request = TUserProfileSettingsUpdateRequest()
        val tUserSettings = TUserSettings()
        tUserSettings.receiptEmail = settings.receiptEmail
        tUserSettings.purchaseReceiptEnabled = settings.purchaseReceiptEnabled
        // The two fields go under userProfile, the same property that UserSettingsFacade reads
        // from the fetch response.
        request.userProfile = tUserSettings
        return request
    }
}
